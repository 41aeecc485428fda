package net.selladex.hostname;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Checks whether a hostname matches the subject alternative names stored inside the
 * server's X.509 certificate, with support for a single leading wildcard label.
 */
public final class CertHostnameVerifier extends Object implements HostnameVerifier {

    // Public constructor

    public CertHostnameVerifier() {
        super();
    }

    // Public instance

    /**
     * Verify that the hostname matches one of the names
     * inside the peer's X.509 certificate.
     *
     * @param session SSL session used on the connection to host
     *
     * @return true if the certificate matches the hostname, else false.
     */
    @Override
    public boolean verify(final String host, final SSLSession session) {
        try {
            // Index 0 is the peer's own certificate. An unverified peer throws
            // SSLPeerUnverifiedException, an SSLException, so verify returns false.
            final X509Certificate cert =
                    (X509Certificate) session.getPeerCertificates()[0];
            return matchesHost(host, cert);

        } catch (SSLException e) {
            return false;

        }
    }



    /**
     * Returns the certificate's IP address subject alternative names followed by
     * its DNS subject alternative names.
     *
     * @param cert the X.509 certificate to process.
     *
     * @return the combined list, which may be empty.
     */
    public static final List<String> getSubjectAltNames(
        final X509Certificate cert
        ) {

        // IP names come first, then DNS names, in a list sized to the exact total.
        List<String> names = getSubjectAltNamesOfType(
                cert, SUBJECT_ALTNAME_IPADDRESS);
        {
            final List<String> names2 = getSubjectAltNamesOfType(
                    cert, SUBJECT_ALTNAME_DNSNAME);
            final int count = names.size() + names2.size();
            final List<String> allNames = new ArrayList<String>(count);
            allNames.addAll(names);
            allNames.addAll(names2);
            names = allNames;
        }
        return (names);
    }



    // Private static

    // These are the types of subjectAlternateName:

    private static final int SUBJECT_ALTNAME_IPADDRESS = 7;
    /**
     * GeneralName tag numbers from getSubjectAlternativeNames: 7 is iPAddress, 2 is dNSName.
     */
    private static final int SUBJECT_ALTNAME_DNSNAME   = 2;


    /**
     * Reads the subject alt names of the given type from
     * the certificate, and returns a list of them as strings, which
     * may be empty.
     *
     * @param certificate the X.509 certificate to process.
     */
    public static final List<String> getSubjectAltNamesOfType(
        final X509Certificate certificate,
        final int nameType
        ) {

        final List<String> result = new ArrayList<String>();
        try {
            // Null means the certificate has no subjectAltName extension. Each entry is [Integer
            // tag, value], and the value is a String for DNS and IP names.
            final Collection<List<?>> subjectAlternativeNames =
                    certificate.getSubjectAlternativeNames();

            if (subjectAlternativeNames == null)
                return (Collections.emptyList());

            for (final List<?> subjectAlternativeName : subjectAlternativeNames) {
                if (subjectAlternativeName == null)
                    continue;
                if (subjectAlternativeName.size() < 2)
                    continue;
                final Integer nameTypeInt = (Integer) subjectAlternativeName.get(0);
                if (nameTypeInt == null)
                    continue;
                if (nameTypeInt.intValue() != nameType)
                    continue;
                final String value = (String) subjectAlternativeName.get(1);
                if (value == null)
                    continue;
                result.add(value);
            }
        }
        catch (final CertificateParsingException cpe) {
            // An undecodable extension yields no names, so matching fails rather than throwing.
            return (Collections.emptyList());
        }
        return (result);
    }


    /**
     * Shared instance of the <code>CertHostnameVerifier</code>.
     */
    public static final CertHostnameVerifier instance =
            new CertHostnameVerifier();



    /**
     * Compares the hostname, case-insensitively, against the certificate's
     * subject alternative names: IP address names for IP hosts, otherwise
     * DNS names, where a wildcard is allowed as the first label.
     *
     * @param host      hostname to be checked
     * @param cert      server's certificate to check
     */
    public boolean matchesHost(
        final String host, final X509Certificate cert
        ) {

        // host must not be null. IP hosts are matched only against IP names, and other hosts only
        // against DNS names.
        final boolean isIpName = net.selladex.HostUtils.IP_ADDRESS_PATTERN.matcher(host).matches();
        final List<String> altNames =
                !isIpName
                ? getSubjectAltNamesOfType(cert, SUBJECT_ALTNAME_DNSNAME)
                : getSubjectAltNamesOfType(cert, SUBJECT_ALTNAME_IPADDRESS);

        if (isIpName) {
            for (String altName : altNames) {
                if (host.equalsIgnoreCase(altName)) {
                    return (true);
                }
            }
            return (false);
        }

        // Locale.US keeps lowercasing independent of the default locale, so there is no Turkish
        // dotless i.
        String hostName2  = host.toLowerCase(Locale.US);

        for (String subjectAlt : altNames) {
            // Skip empty names and names with a leading dot or a trailing double dot.
            if (hostName2 == null || hostName2.length() == 0
                    || hostName2.startsWith(".") || hostName2.endsWith("..")
                    || subjectAlt == null || subjectAlt.length() == 0
                    || subjectAlt.startsWith(".") || subjectAlt.endsWith(".."))
                continue;
            // Both names end with exactly one dot, so "example.com" equals "example.com.".
            if (hostName2.endsWith(".") == false)
                hostName2 = hostName2 + '.';

            if (subjectAlt.endsWith(".") == false)
                subjectAlt = subjectAlt + '.';
            subjectAlt = subjectAlt.toLowerCase(Locale.US);
            // Only a pattern of "*." followed by the rest, with a single asterisk, is honoured.
            // Other names containing "*" are skipped.
            if (subjectAlt.contains("*") == true) {
                // subjectAlt is wildcard.
                if ((subjectAlt.startsWith("*.") == true)
                        // Must be only one of these characters.
                        && (subjectAlt.indexOf('*', 1) == -1)
                        && (hostName2.length() >= subjectAlt.length())
                        // not the string "*."
                        && ((subjectAlt.equals("*.") == false))
                        && (hostName2.endsWith(subjectAlt.substring(1)))
                        ) {
                    int index = hostName2.length() - (subjectAlt.length() - 1);
                    if (index <= 0)
                        return (true);
                    // The wildcard must not span more than one label.
                    if (hostName2.lastIndexOf('.', index - 1) != -1)
                        continue;
                    return (true);
                }
                else
                    continue;
            }
            if (hostName2.equals(subjectAlt) == true)
                return (true);
        }

        return (false); // No match.
    }


}
