/*
 * Resolves two directories once, in the static initializer, and exposes them through getters. It
 * first looks up a getMydocStorage method on the platform Environment by reflection; if it exists,
 * mydoc is its result and mydocRoot is /mydoc. If the method is absent, an existing /mydoc serves
 * as both fields; otherwise the root is external storage and mydoc is a mydoc folder under it. Any
 * other reflection failure only prints a stack trace, so both fields stay null.
 */
package com.elnovex.osenv;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Environment extends android.os.Environment {
    /**
     * The private constructor blocks instances, while the subclassing still lets the platform's
     * static methods be called through this class.
     */
    private Environment(){}
   
    public static File mydoc, mydocRoot;
    // Use the platform's getMydocStorage when present, else fall back to /mydoc or external storage
    static {
        try {
            // getMethod throws NoSuchMethodException when the platform lacks this method, which
            // selects the fallback branch below.
            Method method = android.os.Environment.class.getMethod("getMydocStorage");
            // The receiver is null because the method is looked up as static.
            mydoc = (File) method.invoke(null);
            mydocRoot = new File("/mydoc");
        } catch (NoSuchMethodError e) {
            File f = new File("/mydoc");           
            if(f.exists()){
                mydoc = f;
                mydocRoot=mydoc;
            } else {
                mydocRoot = android.os.Environment.getExternalStorageDirectory();
                // Built by string concatenation, so a root of /x gives /x/mydoc.
                mydoc= new File(mydocRoot+"/mydoc");
            }

        }  catch (NoSuchMethodException e)   {
            File f = new File("/mydoc");           
            if(f.exists()){
                mydoc = f;
                mydocRoot=mydoc;
            } else {
                mydocRoot = android.os.Environment.getExternalStorageDirectory();
                mydoc= new File(mydocRoot+"/mydoc");
            }
        }catch (IllegalArgumentException e) {
            // These failures happen at or before invoke, so mydoc and mydocRoot both remain null
            // and the getters return null.
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (InvocationTargetException e) {
                e.printStackTrace();
        }
    }
    
    public static final File getMydoc(){
        return mydoc;
    }
    
    public  static final File getMydocRoot(){
        return mydocRoot;
    }
    
}
