/*
 * Parses an ord string into its ord queries, checks that the schemes follow one of five layouts,
 * and then answers typed questions about it. The constructor sets exactly one of five flags:
 * channel-attr, point-attr, point-object, file-drive or file-path. Every getter checks its flag
 * and throws BajaRuntimeException for any other layout, so callers test the is methods first. The
 * constructor also calls the file getters at once, so a bad drive, name, extension, path or number
 * fails at construction. getNextAaPhpOrd and toString rebuild text from the same parsed pieces.
 */
package com.tridium.aaphp.util;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.BajaRuntimeException;

/**
 * Parses an AaPhp Ord
 *
 */
public class AaPhpOrdParser
{

   /**
    * Parses and validates the given ord. An exception is thrown if the ord
    * is empty or has fewer than three ord queries.
    * 
    * @param aaphpOrd the AaPhp Proxy Ord
    * @throws BajaRuntimeException if the given Ord can not be successfully parsed
    */
   public AaPhpOrdParser(String aaphpOrd)
   {
      // BOrd.parse splits the text at '|' into scheme:body queries, so "aaphp:|channel:c1|attr:a"
      // gives three queries with schemes aaphp, channel and attr. The channel and point layouts
      // only check the first three queries, so any further queries are accepted and ignored.
      aaphpOrdPieces = BOrd.make(aaphpOrd).parse();
      if( (aaphpOrdPieces == null) || (aaphpOrdPieces.length < 3) )
      {
         throw new BajaRuntimeException("AaPhp ords cannot be empty. They must contain at least three ord queries.");
      }
     
      // Scheme names are compared with equals, so matching is case sensitive.
      if( aaphpOrdPieces[0].getScheme().equals(SCHEME_AAPHP) )
      {
         // The first query must be just "aaphp:" with a blank body; trim lets a body of only
         // spaces pass.
         if( aaphpOrdPieces[0].getBody().trim().length() == 0 )
         {
            String scheme2 = aaphpOrdPieces[1].getScheme();
            String scheme3 = aaphpOrdPieces[2].getScheme();
            if( scheme2.equals(SCHEME_CHANNEL) )
            {
               if( scheme3.equals(SCHEME_ATTR) )
               {
                  channelAttr = true;
               }
               else
               {
                  throw new BajaRuntimeException("The third schem of aaphp-channel ords must be 'attr'!");
               }
            }
            else if( scheme2.equals(SCHEME_POINT) )
            {
               if( scheme3.equals(SCHEME_OBJECT))
               {
                  pointObject = true;
               }
               else if( scheme3.equals(SCHEME_ATTR) )
               {
                  pointAttr = true;
               }
               else
               {
                  throw new BajaRuntimeException("The third scheme of aaphp-point ords must either be 'object' or 'attr'!");
               }
            }
            else if( scheme2.equals(SCHEME_FILE) )
            {
               if( scheme3.equals(SCHEME_DRV) )
               {
                  // A drive-style file ord is exactly aaphp|file|drv|fname|ext|n, for example
                  // "aaphp:|file:|drv:C|fname:REPORT|ext:TXT|n:1". The drive letter is the body of
                  // the drv query.
                  if( aaphpOrdPieces.length != 6 ) 
                  {
                     throw new BajaRuntimeException("AaPhp-file-drv must have six parts: 'aaphp','file','drv','fname','ext',and'n'!");
                  }
                  String scheme4 = aaphpOrdPieces[3].getScheme();
                  String scheme5 = aaphpOrdPieces[4].getScheme();
                  String scheme6 = aaphpOrdPieces[5].getScheme();
                  if( !scheme4.equals(SCHEME_FNAME) )
                  {
                     throw new BajaRuntimeException("The fourth part of a aaphp-file-drv ord must be 'fname'!");
                  }
                  if( !scheme5.equals(SCHEME_EXT) )
                  {
                     throw new BajaRuntimeException("The fifth part of a aaphp-file-drv-fname ord must be 'ext', not "+scheme5);
                  }
                  if( !scheme6.equals(SCHEME_N) )
                  {
                     throw new BajaRuntimeException("The sixth part of a aaphp-file-drv-fname-ext ord must be 'n'!");
                  }
                  // The flag must be set before these calls, since each getter throws unless
                  // isFileDrive() is true. The returned values are discarded; only the validation
                  // matters.
                  fileDrive = true;
                  //Make sure all four parameters are decent by invoking their getxxx methods now
                  getDrive();
                  getFName();
                  getExt();
                  getFileNum();
               }
               else if(scheme3.equals(SCHEME_PATH))
               {
                  // The path layout is exactly four queries, aaphp|file|path|n, with the path text
                  // in the body of the path query.
                  if( aaphpOrdPieces.length != 4 )
                  {
                     throw new BajaRuntimeException("AaPhp-file-path must have four parts: 'aaphp','file','path','n'!");
                  }
                  else if( !aaphpOrdPieces[3].getScheme().equals(SCHEME_N) )
                  {
                     throw new BajaRuntimeException("The fourth part of a aaphp-file-path ord must be 'n'!");
                  }
                  else {
                     // Set before the getter calls for the same reason as in the drive branch.
                     filePath = true;
                     //Make sure filePath and fileNum are ok
                     getFilePath();
                     getFileNum();
                  }
               }
               else
               {
                  throw new BajaRuntimeException("The third scheme of aaphp-file ords must either be 'drv' or 'path'!");
               }
            }
            else
            {
               throw new BajaRuntimeException("The second scheme of aaphp ords must either be 'channel','point', or 'file'");
            }
         }
         else
         {
            throw new BajaRuntimeException("The aaphp body of aaphp ords must be empty!");
         }
      }
      else
      {
         throw new BajaRuntimeException("The first schema of aaphp ords must be 'aaphp'!");
      }
   }

   /**
    * Reads the body of the drv query, upper-cases it and accepts one character in 0-9 or A-Z: "c"
    * returns 'C', while "cd" or "#" throw.
    */
   public char getDrive()
   {
      if( isFileDrive() )
      {
         String sdrive = aaphpOrdPieces[2].getBody();
         if( (sdrive != null) && (sdrive.length() > 0) )
         {
            if(sdrive.length() > 1 ) 
            {
               throw new BajaRuntimeException("The 'drv' must be exactly one character, not "+sdrive+" which is "+sdrive.length()+" characters.");
            }
            char cdrive = Character.toUpperCase(sdrive.charAt(0));
            if( !(( (cdrive >= '0') && (cdrive <= '9')) || ((cdrive >= 'A') && (cdrive <= 'Z'))) )
            {
               throw new BajaRuntimeException("The 'drv' must be 0-9 or A-Z, not "+cdrive);
            }
            return cdrive;
         }
         else
         {
            throw new BajaRuntimeException("The 'drv' must not be empty.");
         }
      }
      else
      {
         throw new BajaRuntimeException("Cannot get drive for a aaphp ord that is not a aaphp-fileDrive ord!");
      }
   }

   /**
    * Accepts 1 to 8 characters from the fname body and passes them to AaPhpTextUtil.padRight with
    * width 8. A nine-character name throws.
    */
   public String getFName()
   {
      if( isFileDrive() )
      {
         String fname = aaphpOrdPieces[3].getBody();
         if( (fname != null) && (fname.length() > 0) )
         {
            if( fname.length() > 8 ) 
            {
               throw new BajaRuntimeException("The 'fname' must be no more than eight characters in length, not "
                                              +fname+" which is "+fname.length()+" long.");
            }
            return AaPhpTextUtil.padRight(fname, 8);
         }
         else
         {
            throw new BajaRuntimeException("The 'fname' must not be empty.");
         }
      }
      else
      {
         throw new BajaRuntimeException("Cannot get fname for a aaphp ord that is not a aaphp-fileDrive ord!");
      }
   }

   /**
    * Accepts 1 to 3 characters from the ext body and passes them to AaPhpTextUtil.padLeft with
    * width 3, so "HTML" throws.
    */
   public String getExt()
   {
      if( isFileDrive() )
      {
         String ext = aaphpOrdPieces[4].getBody();
         if( (ext != null) && (ext.length() > 0) )
         {
            if( ext.length() > 3 ) 
            {
               throw new BajaRuntimeException("The 'ext' must be no more than three characters in length, not "
                                              +ext+" which is "+ext.length()+" long.");
            }
            return AaPhpTextUtil.padLeft(ext, 3);
         }
         else
         {
            throw new BajaRuntimeException("The 'ext' must not be empty.");
         }
      }
      else
      {
         throw new BajaRuntimeException("Cannot get ext for a aaphp ord that is not a aaphp-fileDrive ord!");
      }
   }
  
   /**
    * Shared check for the n body of both file layouts: it must be one character which,
    * upper-cased, lies in 0-9 or A-F. "a" returns 'A', while "g" and "10" throw.
    */
   private char validateFileNum(String fileNumText)
   {
      if( (fileNumText != null) && (fileNumText.length() > 0) )
      {
         if(fileNumText.length() > 1) 
         {
            throw new BajaRuntimeException("The 'n' must be exactly one character, not "+fileNumText+" which is "+fileNumText.length()+" characters!");
         }
        
         char charN = Character.toUpperCase(fileNumText.charAt(0));
        
         if( !( ((charN >= '0') && (charN <= '9')) || ( (charN >= 'A' && (charN <= 'F'))) ) )
         {
            throw new BajaRuntimeException("The 'n' must be 0-9 or A-Z, not "+charN);
         }
        
         return( charN);
      }
      else
      {
         throw new BajaRuntimeException("The 'n' must not be empty!");
      }
   }

   /**
    * The n query sits at index 5 in the drive layout and at index 3 in the path layout, so the
    * flag chooses the index.
    */
   public char getFileNum()
   {
      if( isFileDrive() )
      {
         return validateFileNum(aaphpOrdPieces[5].getBody());
      }
      else if (isFilePath() )
      {
         return validateFileNum(aaphpOrdPieces[3].getBody());
      }
      else
      {
         throw new BajaRuntimeException("Cannot get fileNum for a aaphp ord that is niether a aaphp-fileDrive nor a aaphp-filePath ord!");
      }
   }

   /**
    * Returns the path body as given, with no trimming or format checks; only an empty body is
    * refused.
    */
   public String getFilePath() 
   {
      if( isFilePath() )
      {
         String path = aaphpOrdPieces[2].getBody();
         if( (path != null) && (path.length() > 0) )
         {
            return path;
         }
         else
         {
            throw new BajaRuntimeException("The 'path' must not be empty.");
         }
      }
      else 
      {
         throw new BajaRuntimeException("Cannot get filePath for a aaphp ord that is not a aaphp-file-path ord!");
      }
   }

   /**
    * The channel name is the body of the second query, e.g. "c1" in "aaphp:|channel:c1|attr:a"; it
    * is not checked for emptiness.
    */
   public String getChannel()
   {
      if( isChannelAttr() )
      {
         return aaphpOrdPieces[1].getBody();
      }
      else
      {
         throw new BajaRuntimeException("Cannot get channel for a aaphp ord that is not a aaphp-channel ord!");
      }
   }

   /**
    * Both attr layouts keep the attribute in the third query's body.
    */
   public String getAttr()
   {
      if( isChannelAttr() || isPointAttr() )
      {
         return aaphpOrdPieces[2].getBody();
      }
      else
      {
         throw new BajaRuntimeException("Cannot get attr for a aaphp ord that is neither a aaphp-channel nor aaphp-point-attr ord!");
      }
   }


   /**
    * Only the point-attr layout reads the second query's body; point-object ords do not use it.
    */
   public String getPoint()
   {
      if( isPointAttr() )
      {
         return aaphpOrdPieces[1].getBody();
      }
      else
      {
         throw new BajaRuntimeException("Cannot get name of point for a aaphp ord that is not a aaphp-point-attr ord!");
      }
   }
  
   /**
    * Returns the whole object body, including any trailing colon-separated part.
    */
   public String getObject()
   {
      if( isPointObject())
      {
         return aaphpOrdPieces[2].getBody();
      }
      else
      {
         throw new BajaRuntimeException("Cannot get object for a aaphp ord that is not a aaphp-point-object ord!");
      }
   }
  
   /**
    * Drops the text after the last colon: "a:b:XY" gives "a:b", and text with no colon is returned
    * whole.
    */
   public String getObjectNoAttr()
   {
      String obj = getObject();
      int lastColon = obj.lastIndexOf(':');
     
      if( lastColon < 0 ) 
      {
         return obj;
      }
      else
      {
         return obj.substring(0, lastColon);
      }

   }
  
   /**
    * Passes the text after the last colon to AaPhpTextUtil.truncate with length 2, so "a:b:XY"
    * gives truncate("XY", 2). With no colon, two spaces are returned.
    */
   public String getObjectAttr()
   {
      String obj = getObject();
      int lastColon = obj.lastIndexOf(':');
      if( lastColon < 0 ) 
      {
         return "  ";
      }
      else
      {
         return AaPhpTextUtil.truncate(obj.substring(lastColon+1), 2);
      }
   }
   
   public boolean isChannelAttr()
   {
      return channelAttr;
   }
   public boolean isPointAttr()
   {
      return pointAttr;
   }
   public boolean isPointObject()
   {
      return pointObject;
   }

   public boolean isFileDrive()
   {
      return fileDrive;
   }

   public boolean isFilePath()
   {
      return filePath;
   }

   /**
    * Builds an ord of the same layout with its attribute replaced by attr, truncated to 2. A
    * channel ord for c1 with attr "PV" gives "aaphp:|channel:c1|attr:PV". A point-object ord with
    * object "a:b:XY" and attr "ZZ" gives "aaphp:|point:|object:a:b:ZZ". File ords throw
    * IllegalStateException.
    */
   public String getNextAaPhpOrd(String attr)
   {
      attr = AaPhpTextUtil.truncate(attr, 2);
      StringBuffer buf = new StringBuffer(SCHEME_AAPHP).append(':').append('|');
      if( isChannelAttr() )
      {
         buf.append(SCHEME_CHANNEL).append(':').append(getChannel()).append('|').
         append(SCHEME_ATTR).append(':').append(attr);
      }
      else if( isPointObject() )
      {
         buf.append(SCHEME_POINT).append(':').append('|').
             append(SCHEME_OBJECT).append(':').append(getObjectNoAttr()).append(':').append(attr);
      }
      else if( isPointAttr() )
      {
         buf.append(SCHEME_POINT).append(':').append(getPoint()).append('|').
         append(SCHEME_ATTR).append(':').append(attr);
      }
      else
      {
         throw new IllegalStateException("Cannot get next aaphp ord from this ord. Please have my program fixed!");
      }

      return buf.toString();
   }
   /**
    * Gives display text for each layout. A drive ord reads like "C:REPORT.TXT#1", with trim
    * removing surrounding spaces from name and extension; path ords appear as path#n, and the
    * others as scheme and body words separated by spaces.
    */
   @Override
   public String toString()
   {
      StringBuffer ret = new StringBuffer();

      if( isFileDrive() )
      {
         ret.append(getDrive()).append(':').append(getFName().trim()).append('.').append(getExt().trim()).append('#').append(getFileNum());
      }
      else if( this.isFilePath() )
      {
         ret.append(getFilePath()).append('#').append(getFileNum());
      }
      else if( this.isChannelAttr() )
      {
         ret.append(SCHEME_CHANNEL).append(' ').append(getChannel()).append(' ').
             append(SCHEME_ATTR).append(' ').append(getAttr());
      }
      else if( isPointAttr() )
      {
         ret.append(SCHEME_POINT).append(' ').append(getPoint()).append(' ').
         append(SCHEME_ATTR).append(' ').append(getAttr());
      }
      else if( isPointObject() )
      {
         ret.append(SCHEME_OBJECT).append(' ').append(getObject());
      }
      else
      {
         ret.append(AAPHP_ITEM);
      }

      return ret.toString();
   }

   /**
    * Holds the queries parsed by the constructor. The getters read bodies from fixed positions in
    * this array, so they rely on the scheme and length checks done there.
    */
   final OrdQuery[] aaphpOrdPieces; 
   /**
    * After a successful constructor exactly one of these flags is true.
    */
   boolean channelAttr  = false;
   boolean pointObject  = false;
   boolean pointAttr    = false;
   boolean fileDrive    = false;
   boolean filePath     = false;

   /**
    * Command-line check: with no arguments it parses a built-in path-style ord, prints each
    * query's scheme and body, then reports the layout. A rejected ord throws out of main and stops
    * the remaining arguments.
    */
   public static void main(String[] argv)
   { 
      System.out.println("Integer.MAX_VALUE="+Integer.MAX_VALUE);
      System.out.println("Integer.MIN_VALUE="+Integer.MIN_VALUE);

      if(argv == null || argv.length == 0) 
      {
         argv = new String[]{"aaphp" + ":"+"|"+"file" + ":"+"|"+"path" + ":"+"pp..pp"+"|"+"n" + ":"+"n"};
      }

      for(int x = 0; x < argv.length; x++)
      {
         BOrd aaphpProxyOrd = BOrd.make(argv[x]);  

         OrdQuery[] pieces = aaphpProxyOrd.parse();

         for(int i = 0; i<pieces.length; i++)
         {
            System.out.println(  "Scheme = "+pieces[i].getScheme());
            System.out.println(  "Body   = "+pieces[i].getBody());
         }
        
         AaPhpOrdParser pop = new AaPhpOrdParser(argv[x]);

         if( pop.isChannelAttr() )
         {
            System.out.println("Ord is a aaphp-channel ord");
         }
         if( pop.isFileDrive() )
         {
            System.out.println("Ord is a aaphp-file-drv ord");
         }
         if( pop.isFilePath() )
         {
            System.out.println("Ord is a aaphp-file-path ord");
         }
         if( pop.isPointAttr() )
         {
            System.out.println("Ord is a aaphp-point-attr ord");
         }
         if( pop.isPointObject() )
         {
            System.out.println("Ord is a aaphp-point-object ord");
         }
        
      }
   }

   /**
    * The scheme names the constructor expects at each position. getNextAaPhpOrd also uses them to
    * rebuild ords, and toString uses them as labels.
    */
   public static final String SCHEME_AAPHP   = "aaphp";
   public static final String SCHEME_CHANNEL = "channel";
   public static final String SCHEME_POINT   = "point";       
   public static final String SCHEME_FILE    = "file";        
   public static final String SCHEME_OBJECT  = "object";
   public static final String SCHEME_ATTR    = "attr";     
   public static final String SCHEME_DRV     = "drv";
   public static final String SCHEME_PATH    = "path";
   public static final String SCHEME_FNAME   = "fname";
   public static final String SCHEME_EXT     = "ext";
   public static final String SCHEME_N       = "n";
  
   /**
    * Text toString falls back to when no layout flag is set.
    */
   final static String AAPHP_ITEM = "AaPhp Item";
}
