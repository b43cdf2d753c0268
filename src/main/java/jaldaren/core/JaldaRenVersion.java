/*
 * Represents a major.minor.micro version with an optional beta number, parsed from text or built
 * from integers. Ordering goes through sortKey, which packs the fields into one integer, while
 * equals and hashCode compare the four fields directly. The integer constructor always leaves beta
 * at zero, so only the string constructor produces beta versions.
 */
package jaldaren.core;

public class JaldaRenVersion implements Comparable<JaldaRenVersion> {

  public final static JaldaRenVersion DEFAULT = new JaldaRenVersion(2, 0, 0);

  public final short major;
  public final short minor;
  public final short micro;
  public final short beta;

  public JaldaRenVersion(int major, int minor, int micro) {
    this.major = (short) major;
    this.minor = (short) minor;
    this.micro = (short) micro;
    this.beta = (short) 0;
  }

  @Override
  public int compareTo(JaldaRenVersion jaldaRenVersion) {
    if (jaldaRenVersion == null) throw new NullPointerException();
    if (equals(jaldaRenVersion)) return 0;

    //compare versions
    int thisKey = this.sortKey();
    int thatKey = jaldaRenVersion.sortKey();

    // The sign of the key difference gives the order. For example, 2.1.3 against 2.0.9 gives
    // 2010300 - 2000900 = 9400, which is positive, so 2.1.3 sorts later.
    return thisKey - thatKey;
  }

  public final int sortKey() {
    int sortKey = 0;
    // Worked example: 2.1.3 gives 2000000 + 10000 + 300 = 2010300, and 2.1.3.beta5 gives 2010305.
    sortKey = major * 1000000 + minor * 10000 + micro * 100;
    if (beta != 0) {
      // allow for any beta value up to 100 to not conflict with, or take precedence over, the minor, micro or major fields
      sortKey += beta;
    }
    return sortKey;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof JaldaRenVersion)) {
      return false;
    }
    JaldaRenVersion other = (JaldaRenVersion) obj;
    return (this.major == other.major && this.minor == other.minor && this.micro == other.micro && this.beta == other.beta);
  }

  @Override
  public int hashCode() {
    // Mixes in all four fields that equals compares, so equal versions always get equal hashes.
    int hash = 3;
    hash = 53 * hash + this.major;
    hash = 53 * hash + this.minor;
    hash = 53 * hash + this.micro;
    hash = 53 * hash + this.beta;
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder versionString = new StringBuilder();
    versionString.append(major);
    versionString.append('.');
    versionString.append(minor);
    versionString.append('.');
    versionString.append(micro);

    if (beta != 0) {
      versionString.append(".beta");
      versionString.append(beta);
    }

    return versionString.toString();
  }

  public JaldaRenVersion(String version) {
    // Everything from the first hyphen onward is dropped, so 3.2.1-rc is read as 3.2.1.
    String trimmedVersion = version.split("-")[0];
    // Minor, micro and the beta number are limited to two digits, so each one stays inside its own
    // slot of sortKey.
    if (!trimmedVersion.matches("\\d+[.]\\d{1,2}[.]\\d{1,2}(\\.beta\\d{1,2})?")) {
      throw new IllegalArgumentException("Connect IQ version string must be in the format major.minor.micro.betaN where each field is an integer except for the betaN field, which is a string, and optional. The minor and micro fields must less than 100 and the N value in the betaN field must be less than 100");
    }
    String[] versionFields = trimmedVersion.split("\\.");
    major = Short.parseShort(versionFields[0]);
    minor = Short.parseShort(versionFields[1]);
    micro = Short.parseShort(versionFields[2]);
    if (versionFields.length > 3) {
      String betaField = versionFields[3];
      // The field looks like beta7, so skipping the four letters of the prefix leaves 7 to parse.
      beta = Short.parseShort(betaField.substring(4, betaField.length()));
    } else {
      beta = 0;
    }
  }
}
