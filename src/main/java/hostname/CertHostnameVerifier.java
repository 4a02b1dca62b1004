/*
 * Checks that a TLS peer's certificate matches the host it was reached by. verify takes the first
 * peer certificate and calls verifyHost. Hosts that look like IP literals are compared exactly
 * against iPAddress subject alternative names; any other host goes through DNS name matching. That
 * matching uses dNSName entries and falls back to the subject CN only when the certificate has
 * none. A wildcard counts only as a whole leftmost label.
 */
package hostname;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public final class CertHostnameVerifier implements HostnameVerifier {
  public static final CertHostnameVerifier DEFAULT;
  private static final Pattern IP_PATTERN;

  static {
    DEFAULT = new CertHostnameVerifier();
    IP_PATTERN = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
  }

  public static List<String> getDnsAndIpNames(X509Certificate cert) {
            // Types 7 and 2 are the iPAddress and dNSName codes of
            // X509Certificate.getSubjectAlternativeNames. The result lists IP entries first.
            List<String> ipAddresses = getSubjectAltNamesOfType(cert, 7);
            List<String> dnsNames = getSubjectAltNamesOfType(cert, 2);
            List<String> result = new ArrayList<>(ipAddresses.size() + dnsNames.size());
            result.addAll(ipAddresses);
            result.addAll(dnsNames);
            return result;
  }

  private static List<String> getSubjectAltNamesOfType(X509Certificate cert, int type) {
    List<String> result = new ArrayList<>();
    try {
      Collection<?> subjectAltNames = cert.getSubjectAlternativeNames();
              if (subjectAltNames == null) {
                return Collections.emptyList();
              }
              for (Object item : subjectAltNames) {
                // Each entry is a list whose first element is the Integer name type and whose
                // second is the value, a String for these two types.
                List<?> entry = (List<?>) item;
                if (entry != null && entry.size() >= 2) {
                  Integer altNameType = (Integer) entry.get(0);
                  if (altNameType != null && altNameType.intValue() == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                      result.add(altName);
                    }
                  }
                }
              }
      return result;
    } catch (CertificateParsingException e) {
      return Collections.emptyList();
    }
  }

  private CertHostnameVerifier() {
  }

  @Override // javax.net.ssl.HostnameVerifier
  public boolean verify(String host, SSLSession session) {
    try {
      Certificate[] certs = session.getPeerCertificates();
      // Index 0 is the peer's own certificate. An unverified peer makes getPeerCertificates throw
      // SSLPeerUnverifiedException, a subclass of SSLException, which yields false.
      X509Certificate x509 = (X509Certificate) certs[0];
      return verifyHost(host, x509);
    } catch (SSLException e) {
      return false;
    }
  }

  public boolean verifyHost(String host, X509Certificate cert) {
    return isIpAddress(host) ? verifyIpAddress(host, cert) : verifyCommonName(host, cert);
  }

  private boolean matchesDnsName(String hostname, String pattern) {
    if (hostname == null || hostname.length() == 0 || hostname.startsWith(".") || hostname.endsWith("..") || pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
      return false;
    }
    // A trailing dot is added to both strings, so "example.com" and "example.com." compare equal.
    // Only the pattern is lowercased here; verifyCommonName lowercases the host before the call.
    if (!hostname.endsWith(".")) {
      hostname = hostname + '.';
    }
    if (!pattern.endsWith(".")) {
      pattern = pattern + '.';
    }
    String lowerPattern = pattern.toLowerCase(Locale.US);
    if (!lowerPattern.contains("*")) {
      return hostname.equals(lowerPattern);
    }
    if (lowerPattern.startsWith("*.") && lowerPattern.indexOf(42, 1) == -1) {
      if (hostname.length() < lowerPattern.length() || "*.".equals(lowerPattern)) {
        return false;
      }
      String suffix = lowerPattern.substring(1);
      if (!hostname.endsWith(suffix)) {
        return false;
      }
      // The wildcard may only stand for a single label
      int suffixStartIndexInHostname = hostname.length() - suffix.length();
      if (suffixStartIndexInHostname <= 0 || hostname.lastIndexOf(46, suffixStartIndexInHostname - 1) == -1) {
        return true;
      }
      return false;
    }
    return false;
  }

  private boolean verifyCommonName(String host, X509Certificate cert) {
    String lowerHost = host.toLowerCase(Locale.US);
    boolean hasDns = false;
    for (String altName : getSubjectAltNamesOfType(cert, 2)) {
      hasDns = true;
      if (matchesDnsName(lowerHost, altName)) {
        return true;
      }
    }
    // The CN is read only when no dNSName entry exists; if dNSName entries exist and none matches,
    // the result is false.
    if (!hasDns) {
      X500Principal subject = cert.getSubjectX500Principal();
      String cn = new DistinguishedNameParser(subject).findAttributeValue("cn");
      if (cn != null) {
        return matchesDnsName(lowerHost, cn);
      }
    }
    return false;
  }

  private boolean verifyIpAddress(String ipAddress, X509Certificate cert) {
    for (String altName : getSubjectAltNamesOfType(cert, 7)) {
      if (ipAddress.equalsIgnoreCase(altName)) {
        return true;
      }
    }
    return false;
  }

  static boolean isIpAddress(String str) {
    Matcher matcher = IP_PATTERN.matcher(str);
    return matcher.matches();
  }
}
