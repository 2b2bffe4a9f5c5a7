/*
 * Reads the whole content of the file an ord resolves to, either as a byte array or as a blob, and
 * picks the file path query out of an ord. getFirmwareBlob builds on getAaPhpJavaBytes and turns
 * any failure into the default blob.
 */
package com.tridium.aaphp.util;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BBlob;

public class AaPhpFileSupport
{

   public static byte[] getAaPhpJavaBytes(BOrd aaphpFileOrd) throws IOException
   {
      // The ord must resolve to a BIFile, otherwise the cast throws ClassCastException.
      BIFile aaphpFile = (BIFile)aaphpFileOrd.resolve().get();
      InputStream aaphpIn = aaphpFile.getInputStream();
      try
      {
         // available() only sizes the starting buffer, while readToEnd keeps reading until the
         // stream ends, so a low or zero estimate still gives the full content.
         int bytesAvailable = aaphpIn.available();
         ByteBuffer aaphpBytes = new ByteBuffer(bytesAvailable);
         aaphpBytes.readToEnd(aaphpIn);
         return aaphpBytes.toByteArray();
      }
      finally
      {
         aaphpIn.close();
      }
   }
  
   public static BBlob getFirmwareBlob(BOrd firmwareFileOrd)
   {
      try 
      {
         return BBlob.make(getAaPhpJavaBytes(firmwareFileOrd));
      }
      catch(Exception e)
      {
         // Any failure, from resolving the ord to reading the stream, gives BBlob.DEFAULT instead
         // of an exception.
         return BBlob.DEFAULT;
      }
   }
  
   public static FilePath getFilePath(BOrd ord)
   {
     // Queries are checked in parse order, and the first FilePath found is returned.
     OrdQuery[] queries = ord.parse();
     for(int i = 0; i < queries.length; i++)
     {
        if( queries[i] instanceof FilePath)
        {
           return (FilePath)queries[i];
        }
     }
     throw new IllegalStateException("The given ord should have described a file. Please have my program fixed.");
   }
}
