/*
 * Compares files by modification timestamp so sorting puts the most recently modified first.
 */
package com.transsion.gamead.impl.floatad;

import java.io.File;
import java.util.Comparator;

/** Orders files by last-modified time, newest first. */
class NewestFirstComparator
  implements Comparator<File>
{
  public int compare(File first, File second)
  {
    // An older first file yields 1, placing it later; times 5 versus 9 return 1.
    if (first.lastModified() < second.lastModified()) {
      return 1;
    }
    if (first.lastModified() == second.lastModified()) {
      return 0;
    }
    return -1;
  }
}
