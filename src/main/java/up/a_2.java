package up;

import com.google.gdata.util.common.base.PercentEscaper;

/**
 * Signpost's PercentEscaper (com.google.gdata.util.common.base) under its shortened name: g() is escape.
 */
public class a_2 extends PercentEscaper {
  public a_2(String safeChars, boolean plusForSpace) {
    super(safeChars, plusForSpace);
  }

  public String g(String value) {
    return escape(value);
  }
}
