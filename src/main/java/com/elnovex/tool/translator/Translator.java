/*
 * Converts ink document bytes between the two EOXML encodings, and each encoding has its own
 * parser and serializer pair. The lowest-level translate hands the bytes to a DocumentBuilder,
 * which parses them and serializes them again. The format-based translate picks an H5 or H8 parser
 * and serializer from the DataFormat values and wraps them in a HandDocumentBuilder. The
 * reader-and-writer translate reads the ink/main entry, chooses the source format from its first
 * byte, writes the converted entry and then moves the other entries across.
 */
package com.elnovex.tool.translator;

import com.elnovex.eink.builder.dom.DocumentBuilder;
import com.elnovex.eink.builder.hand.HandDocumentBuilder;
import com.elnovex.eink.util.binxml.BinXmlParser;
import com.elnovex.eink.util.binxml.BinXmlSerializer;
import com.elnovex.eink.util.binxml.hand.H5XmlParser;
import com.elnovex.eink.util.binxml.hand.H5XmlSerializer;
import com.elnovex.eink.util.binxml.hand.H8XmlParser;
import com.elnovex.eink.util.binxml.hand.H8XmlSerializer;
import com.elnovex.util.EoxmlHelper;
import com.elnovex.util.NotImplementedException;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.IOException;
import java.util.Vector;
import java.util.zip.DataFormatException;

import org.xml.sax.SAXException;

/**
 * Converts ink document data between data formats.
 */
public class Translator {

    /**
     * Parses the source data with the given builder and serializes it again.
     */
    public static byte[] translate(byte[] source, byte[] identity, byte[] identitySig, DocumentBuilder builder)
            throws DataFormatException, SAXException {
        // The parsed document goes straight back through the same builder, so the builder's parser
        // and serializer fix the source and target formats.
        return builder.serialize(builder.parse(source));
    }

    /**
     * Converts the source data from the source format into the target format.
     */
    public static byte[] translate(byte[] source, byte[] identity, byte[] identitySig, DataFormat sourceFormat,
            DataFormat targetFormat) throws DataFormatException, SAXException {
        // SQLite sources are turned away before any parser is chosen, with NotImplementedException
        // rather than DataFormatException.
        if (sourceFormat == DataFormat.SQLITE1) {
            throw new NotImplementedException();
        }

        if (sourceFormat == DataFormat.SQLITE2) {
            throw new NotImplementedException();
        }

        BinXmlParser parser = null;
        if (sourceFormat == DataFormat.EOXML1) {
            parser = new H5XmlParser();
        } else if (sourceFormat == DataFormat.EOXML2) {
            parser = new H8XmlParser();
        } else {
            // All four enum values are handled above, so only a null sourceFormat reaches this
            // branch.
            throw new DataFormatException();
        }

        BinXmlSerializer serializer = null;
        if (targetFormat == DataFormat.EOXML1) {
            serializer = new H5XmlSerializer();
        } else if (targetFormat == DataFormat.EOXML2) {
            serializer = new H8XmlSerializer();
        } else {
            // SQLITE1, SQLITE2 or null as the target all end here, so this method never produces
            // SQLite data.
            throw new DataFormatException();
        }

        return Translator.translate(source, identity, identitySig, new HandDocumentBuilder(parser, serializer));
    }

    /**
     * Converts the main ink entry of the reader into the target format and
     * writes it to the writer; all other entries are moved over unchanged.
     */
    public static void translate(EoxmlWriter writer, DataFormat targetFormat, EoxmlReader reader) throws IOException,
            DataFormatException, SAXException {

        byte[] source = reader.readEntry("ink/main");

        byte[] target = null;

        // the first byte tells the source format
        if (source[0] == 0) {
            // A marker of 0 selects EOXML1 and a marker of 1 selects EOXML2. For example, source
            // bytes starting with 1 and a target of EOXML1 go through H8XmlParser and then
            // H5XmlSerializer. An empty entry makes source[0] throw
            // ArrayIndexOutOfBoundsException.
            target = Translator.translate(source, null, null, DataFormat.EOXML1, targetFormat);
        } else if (source[0] == 1) {
            target = Translator.translate(source, null, null, DataFormat.EOXML2, targetFormat);
        } else {
            throw new DataFormatException();
        }

        // ink/main is left out of the later move so that the old entry is not carried over beside
        // the converted one just written.
        Vector omitList = new Vector();
        omitList.add("ink/main");

        if (target != null) {
            writer.writeEntry("ink/main", target);
        }

        EoxmlHelper.move(reader, writer, omitList);
    }

    public static void translate(EoxmlWriter writer, DataFormat format, byte[] source, byte[] identity,
            byte[] identitySig, DataFormat targetFormat) {
        throw new NotImplementedException();
    }

    private Translator() {
    }

    /**
     * Supported data formats.
     */
    public enum DataFormat {

        /**
         * These code values are not the marker bytes read above: marker 0 selects EOXML1, whose
         * code is 2.
         */
        SQLITE1(0), SQLITE2(1), EOXML1(2), EOXML2(3);

        final int code;

        DataFormat(int code) {
            this.code = code;
        }

    }
}
