package com.elnovex.eink.builder.hand;

import com.elnovex.eink.builder.dom.DocumentBuilder;
import com.elnovex.eink.util.binxml.BinXmlParser;
import com.elnovex.eink.util.binxml.BinXmlSerializer;

/**
 * Document builder over the hand binary-XML parsers and serializers.
 */
public class HandDocumentBuilder extends DocumentBuilder {
    public HandDocumentBuilder(BinXmlParser parser, BinXmlSerializer serializer) {
        super(parser, serializer);
    }
}
