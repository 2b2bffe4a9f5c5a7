/*
 * Holds one search hit: an ORD and its per-term scores, whose product is the total score. Hits
 * whose ORD ends in .html sort before all others, and within each group the higher total comes
 * first.
 */
package com.tridium.help;

import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;

public class SearchResult
  implements Comparable<SearchResult>
{

  public SearchResult(BOrd ord, int[] scores)
  {
    this.ord = ord;
    this.scores = scores;
    // The product starts at 1, so an empty scores array gives 1, and any zero score makes the
    // total 0.
    this.totalScore = 1;
    for (int i=0; i<scores.length; ++i)
      this.totalScore *= scores[i];
  }

  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(TextUtil.padLeft(Integer.toString(totalScore), 6));
    sb.append(":");
    for (int i=0; i<scores.length; ++i)
    {
      if (i > 0) sb.append(",");
      sb.append(TextUtil.padLeft(Integer.toString(scores[i]), 6));
    }
    sb.append("  ").append(ord.toString());
    return sb.toString();
  }

  @Override
  public int compareTo(SearchResult that)
  {
    SearchResult sr = that;
    // For example, an .html hit with total 2 sorts ahead of a non-html hit with total 50.
    if (ord.toString().endsWith(".html"))
    {
      if (sr.ord.toString().endsWith(".html"))
        return sr.totalScore - totalScore;
      return -1;
    }
    if (sr.ord.toString().endsWith(".html"))
      return 1;
    return sr.totalScore - totalScore;
  }

  public BOrd ord() { return ord; }

  private BOrd ord;
  private int totalScore;
  private int[] scores;
}
