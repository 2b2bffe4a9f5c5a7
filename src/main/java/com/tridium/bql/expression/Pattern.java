package com.tridium.bql.expression;

import java.util.Vector;

/**
 *  Pattern is used to test a character string for
 *  conformance to a Pattern expression.  The pattern
 *  syntax is similar to the LIKE constructs used
 *  in sql queries.  Metacharacters include:
 *  <p>
 *  %         Matches 0 or more characters.
 *  <p>
 *  *         Matches 0 or more characters.
 *  <p>
 *  _         Matches 1 character.
 *  <p>       
 *  \         Used to hide a metacharacter.
 */
public class Pattern
{
  ///////////////////////////////////////////////////////////////
  //  Constructor
  ///////////////////////////////////////////////////////////////
  
  /**
   * Create a new pattern to test strings for 
   * conformance.
   */
  public Pattern(String patternStr)
  {
    init(patternStr.toCharArray());
  }
///////////////////////////////////////////////////////////////
//  Methods
///////////////////////////////////////////////////////////////

  /**
   * Return true if the testStr conforms to
   * this pattern.  Return false otherwise.
   * 
   * @return true if matched otherwise false.
   */
  public boolean isMatch(String testStr)
  {
    //skip all this if all we are matching is '*'
    if (matchAll)
      return true;

    char[] test = testStr.toCharArray();
    
    int ti = 0;
    int len = test.length;
    boolean afterWildcard = false;
    
    //handle if length is 0
    if (len==0)
      return pattern.length == 0; 
    
    // Every literal segment starts with a placeholder character, so matching begins at index 1 of
    // each segment.
    for(int pi=0; pi<pattern.length; pi++)
    {
      if (pattern[pi][0] != '*')
      {
        //spin through test, resetting ti as we go
        while(ti<len)
        {
          int start = ti;
          int ei = 1;
          
          // ONE_CHAR matches any single character, so "a_c" matches "abc".
          while (ti<len && ei<pattern[pi].length 
              && (pattern[pi][ei] == ONE_CHAR || pattern[pi][ei] == test[ti]))
          {
            ti++;
            ei++;
          }

          if (ei == pattern[pi].length)
          {
            //MATCH!
            if (pi == pattern.length-1)
            {
              if (ti == len)        //...and eol
                return true;
              else if (afterWildcard)
                //Last segment after a wildcard: reposition so the segment
                //is tested against the end of the string
                ti = ((len - (pattern[pi].length -1)));
              else                       //nope
                return false;
            }
            else
            {
              afterWildcard = false;
              break;
            }
          }
          else
          {
            if (ti == len)  //eol. bail out.
              return false;
  
            if (!afterWildcard)
              return false;
            
            // A retry after a wildcard only moves one position forward from the last start.
            ti=start+1;  
            if (ti == len)   //test is exhausted, bail out.
              return false;
          }
        }
      }
      else if (pi == pattern.length-1)
      {
        return true;  //wildcard at end...
      }
      else
        afterWildcard = true;
    }
    // Reached only when the last segment is a wildcard that never ran, or the test ran out before
    // the last literal segment.
    return false;
  }
  
  private void init(char[] patternStr)
  {
    if (patternStr.length == 0)
    {
      // An empty pattern matches only the empty string.
      pattern = new char[0][];
      return;
    }
    
    //Check to see if we're matching all...
    matchAll = true;
    for(int i=0; i<patternStr.length; i++)
    {
      // A pattern made up only of '*' and '%' matches everything, including the empty string.
      if (!(patternStr[i] == '*' || patternStr[i] == '%'))
      {
        matchAll = false;
        break;
      }
    }
    //if '*', bail out now.
    if (matchAll) return;
    
    //else, continue...
    
    Vector<String> v = new Vector<String>();
    int i=0;
    StringBuffer buf = new StringBuffer(16);
    
    while(i!=patternStr.length)
    {
      //check for escape sequence
      if (patternStr[i] == '\\')
      {
        //Start a new buffer
        if (buf.length()==0)
          buf.append(' ');  //prime the buffer to be appended to later in the fn
        
        //Escape sequence is valid
        if (i<patternStr.length-1)
        {
          char next = patternStr[i+1];
          if (next == '%' || next == '*' || next == '_' || next == '\\')
            buf.append(next);
          else if (next == 'n')
            buf.append('\n');
          else if (next == 'r')
            buf.append('\r');
          else if (next == 't')
            buf.append('\t');
          else 
            throw new IllegalArgumentException("Invalid escape sequence: \\" + next);

          i+=2;
        }
        else
          throw new IllegalArgumentException("Invalid escape sequence: \\");
      }
      else if (patternStr[i] == '%' || patternStr[i] == '*' || patternStr[i] == '_')
      {
        //Wildcard. Flush the buffer...
        if (patternStr[i] == '_')
        {
          if (buf.length()==0)
            buf.append(' ');    //prime the buffer to be appended to later in the fn

          //Fall through. Append ONE_CHAR to the buffer
          buf.append(ONE_CHAR);
          i++;
        }
        else
        {
          if (buf.length()>0)
            v.addElement(buf.toString());

          // Consecutive '%' and '*' collapse into one "*" segment; for example, "a%*b" gives
          // segments " a", "*", " b".
          v.addElement("*");  //Normalize to use '*'

          //Skip over all consecutive wildcards
          while (i<patternStr.length && (patternStr[i] == '%' || patternStr[i] == '*'))
              i++;

          //Empty the buffer.
          buf.setLength(0);
        }
      }
      else
      {
        if (buf.length()==0)
          buf.append(' ');  //prime the buffer to be appended to later in the fn
        
        buf.append(patternStr[i++]);
      }
    }
    
    if (buf.length()>0)
      v.addElement(buf.toString());

    pattern = new char[v.size()][];
    for (int j=0; j<v.size(); j++)
      pattern[j] = v.elementAt(j).toCharArray();
  }
  
///////////////////////////////////////////////////////////////
//  Attributes
///////////////////////////////////////////////////////////////

  private char[][] pattern;
  private boolean matchAll;
  
  /**
   * The NUL character stands for '_', so a literal NUL in a pattern also matches any single
   * character.
   */
  private static final char ONE_CHAR = '\000';
}
