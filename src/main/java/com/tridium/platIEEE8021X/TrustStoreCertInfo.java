package com.tridium.platIEEE8021X;

import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.io.ICoreTrustStore;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
  * {@code TrustStoreCertInfo} helps interpret a 
  * {@link NX509CertificateEntry} loaded from an {@link ICoreTrustStore}.
  */
public class TrustStoreCertInfo
{
    /**
     * Leaves every field null or false; used to build the shared BLANK_CA_CERTIFICATE placeholder.
     */
    public TrustStoreCertInfo()
    {
    }

    /**
     * The alias is copied from the entry once at construction; a later alias change on the entry
     * is not reflected here. A null cert throws NullPointerException.
     */
    public TrustStoreCertInfo(NX509CertificateEntry cert, boolean invalidDate, boolean selfSigned)
    {
        this.cert = cert;
        this.alias = cert.getAlias();
        this.isDateInvalid = invalidDate;
        this.isSelfSigned = selfSigned;
    }
    
    /**
      * Returns list of trust store certs usable as CA certificates
      * for IEEE 802.1X support.
      * <p>
      * It checks the given trust store certificate entries and 
      * keeps only those whose basic constraints allow CA usage,
      * flagging self-signed entries and entries with invalid dates.
      *
      * @param ts the trust store containing the certs.
      * @return the array of CA certs; it may be empty if the trust store is null or holds no CA certs.
      * @throws Exception if anything goes wrong.
      */
    public static TrustStoreCertInfo[] list(ICoreTrustStore ts) throws Exception
    {
        // Same as make; both names give identical results.
        return make(ts);
    }    

    /**
      * Returns list of trust store certs usable as CA certificates
      * for IEEE 802.1X support.
      * <p>
      * It checks the given trust store certificate entries and 
      * keeps only those whose basic constraints allow CA usage,
      * flagging self-signed entries and entries with invalid dates.
      *
      * @param ts the trust store containing the certs.
      * @return the array of CA certs; it may be empty if the trust store is null or holds no CA certs.
      * @throws Exception if anything goes wrong.
      */
    public static TrustStoreCertInfo[] make(ICoreTrustStore ts) throws Exception
    {
        if (LOG.isLoggable(Level.FINEST)) LOG.finest("Making new TrustStoreCertInfo list from provided trust store");
        
        if(ts == null)
        {
            if (LOG.isLoggable(Level.FINEST)) LOG.finest("Provided trust store is null, returning empty list");
            // A null store yields the shared empty array rather than null, so callers can iterate
            // the result without a null check.
            return EMPTY_TRUST_STORE_LIST;
        }
        

        ArrayList<TrustStoreCertInfo> certsAsArray = new ArrayList<TrustStoreCertInfo>();
        
        // loop thru the certs in the trust store....        
        // (and gather it's cert entry's associated public cert)
        Enumeration<NX509CertificateEntry> certificatesEnum = ts.getCertificates();
        while(certificatesEnum.hasMoreElements())
        {
            NX509CertificateEntry currentCertificateEntry = certificatesEnum.nextElement();
            
            if (LOG.isLoggable(Level.FINEST)) LOG.finest("Considering trust store certificate entry '" + currentCertificateEntry.getAlias() + "' for IEEE 802.1X usage...");

            X509Certificate[] certificates = currentCertificateEntry.getCertificates();
            boolean caCertificate = false;
            boolean isSelfSigned = false;
            boolean isDateInvalid = false;
            // Flags accumulate over the whole chain: one CA certificate, one self-signed
            // certificate or one out-of-date certificate anywhere in the entry marks the entire
            // entry. An empty chain leaves every flag false, so the entry is skipped.
            for (X509Certificate current : certificates)
            {
                // if the Basic constraints isn't -1, then it isn't an end use certificate, therefore it should be a CA certificate and thus be able to sign
                if (current.getBasicConstraints() != -1)
                {
                    caCertificate = true;
                }
                
                // Attempt to determine if the provided certificate is self signed 
                if(NX509Certificate.isSelfSigned(current)) 
                { 
                    if (LOG.isLoggable(Level.FINE)) LOG.fine("Certificate entry '" + currentCertificateEntry.getAlias() + "', determined to be self signed");
                    isSelfSigned = true;
                }
                
                
                try
                {
                    // Only expiry and not-yet-valid are caught and turned into the date flag; any
                    // other exception propagates out of make and aborts the whole listing.
                    current.checkValidity();
                }
                catch (CertificateExpiredException | CertificateNotYetValidException e)
                {
                    if (LOG.isLoggable(Level.FINE)) LOG.fine("Certificate entry '" + currentCertificateEntry.getAlias() + "', determined to have invalid date (" + e + ")");
                    isDateInvalid = true;
                }
                
            }
            
            // Entries are kept whether or not they are self-signed or out of date; callers decide
            // what to do with those flags.
            if (caCertificate)
            {
                if (LOG.isLoggable(Level.FINEST)) LOG.finest("Adding trust store certificate entry '" + currentCertificateEntry.getAlias() + "' for 802.1X usage (isSelfSigned = " + isSelfSigned + ", isInvalid = " + isDateInvalid + ")");
                certsAsArray.add(new TrustStoreCertInfo(currentCertificateEntry, isDateInvalid, isSelfSigned));
            }
            else  
            {
                if (LOG.isLoggable(Level.FINE)) LOG.fine("Skipping certificate entry '" + currentCertificateEntry.getAlias() + "', Basic Constraints not valid for CA usage ");
            }
            
        }// while(certificatesEnum.hasMoreElements())
        
        // Passing the shared zero-length array lets toArray allocate a correctly sized array, so
        // the shared EMPTY_TRUST_STORE_LIST is never filled. When no entry qualifies, that same
        // shared instance is returned.
        return certsAsArray.toArray(EMPTY_TRUST_STORE_LIST);
    }
    
    
    /*+**********************************************************************
     * Scalars
     *************************************************************************/
    // placeholder entry that stands for "no certificate" (see toString)
    public static final TrustStoreCertInfo BLANK_CA_CERTIFICATE = new TrustStoreCertInfo(); 
    /**
     * Shared zero-length array; it is also handed to toArray in make.
     */
    public static final TrustStoreCertInfo[] EMPTY_TRUST_STORE_LIST = new TrustStoreCertInfo[]{};
    public static final int CERT_USAGE_CERT_SIGN = 5;
    /**
     * Position reserved for the blank placeholder in lists that offer it as a choice.
     */
    public static final int BLANK_CA_CERTIFICATE_INDEX = 0;
    
    /*+**********************************************************************
     * @see java.lang.Object
     *************************************************************************/    
    
    @Override
    public String toString()
    {
        // The blank entry is recognised by identity, not by content; a fresh no-argument instance
        // has a null alias and would return null here.
        if(this == BLANK_CA_CERTIFICATE)
        {
            return IEEE8021XUtil.NO_CERTIFICATE;
        }
        return alias;
    }
    
    /*+**********************************************************************
     * @see java.util.Comparator
     *************************************************************************/    
     
    public static final Comparator<TrustStoreCertInfo> TRUST_STORE_CERT_INFO_COMPARATOR = (TrustStoreCertInfo certA, TrustStoreCertInfo certB) -> 
    {
        // Compares toString values, so the blank entry sorts by the no-certificate text. An entry
        // whose alias is null throws NullPointerException.
        String aliasA = certA.toString();
        String aliasB = certB.toString();
        return (aliasA.compareTo(aliasB));
    };
    
    
     /*+**********************************************************************
     * Getters
     *************************************************************************/    

    public String alias()
    {
        return alias;
    }
    
    public NX509CertificateEntry cert()
    {
        return cert;
    }
    
    public boolean dateInvalid()
    {
        return isDateInvalid;
    }
    
    public boolean selfSigned()
    {
        return isSelfSigned;
    }

    /*+**********************************************************************
     * Scalars
     *************************************************************************/
    
    // cert entry associated w/trust store cert
    private NX509CertificateEntry cert;
    
    // alias associated w/cert's friendly name
    private String alias;
    
    // flag indicating if the certificate entry's dates are invalid
    private boolean isDateInvalid;    
    
    // flag indicating if the certificate entry is self-signed
    private boolean isSelfSigned;

    
    private static final Logger LOG = Logger.getLogger("platIEEE8021X");
}
