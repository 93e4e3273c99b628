/*
 * Signs PDFs in two stages that share the key and chain fields. loadKey fills them, then the
 * stream-to-stream sign builds a signature dictionary and hands this object to PDFBox as the
 * callback. During the incremental save, PDFBox calls the one-argument sign, which builds the CMS
 * blob from the same fields. loadKey must therefore run first; until it does, both fields are null
 * and signing fails.
 */
package com.peltanor.xreport.pdf.signature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.exceptions.SignatureException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs PDF documents with the key of a PKCS#12 file: a detached PKCS#7 signature added by an
 * incremental update.
 */
public class Signer implements SignatureInterface
{

	/**
	 * Set together with chain by loadKey; both stay null until a key entry is found.
	 */
	private PrivateKey privateKey = null;

	private Certificate[] chain = null;

	/**
	 * Loads the first private key of the PKCS#12 file and its certificate chain. A missing file, a
	 * wrong password or a file without a key throws.
	 */
	public void loadKey(String p12File, String password) throws Exception
	{
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		InputStream is = new FileInputStream(p12File);
		try
		{
			keystore.load(is, password.toCharArray());
		} finally
		{
			is.close();
		}

		// Entries holding only certificates are skipped; the first key entry in the store's alias
		// order wins and ends the method.
		for (Enumeration aliases = keystore.aliases(); aliases.hasMoreElements();)
		{
			String alias = (String) aliases.nextElement();
			if (keystore.isKeyEntry(alias))
			{
				privateKey = (PrivateKey) keystore.getKey(alias, password.toCharArray());
				chain = keystore.getCertificateChain(alias);
				return;
			}
		}
		throw new KeyStoreException("No private key in " + p12File);
	}

	/**
	 * Writes the PDF read from pdf, signed, to out. PDFBox 1.8 patches the signature into the
	 * written file, so the update goes through a temporary file.
	 */
	public void sign(InputStream pdf, OutputStream out) throws Exception
	{
		byte[] original = IOUtils.toByteArray(pdf);
		File tmp = File.createTempFile("signer", ".pdf");
		try
		{
			FileOutputStream fos = new FileOutputStream(tmp);
			FileInputStream fis = null;
			PDDocument doc = null;
			try
			{
				fos.write(original);
				// FileOutputStream is unbuffered, so the original bytes are already in the file
				// when fis opens it; saveIncremental then reads the original from fis and appends
				// the update through fos.
				fis = new FileInputStream(tmp);
				doc = PDDocument.load(tmp);

				// The first chain entry is taken as the signer's certificate.
				X509Certificate cert = (X509Certificate) chain[0];
				RDN[] cn = new JcaX509CertificateHolder(cert).getSubject().getRDNs(BCStyle.CN);

				PDSignature signature = new PDSignature();
				signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
				signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
				// The signer name is the subject's first common name; a subject with no CN falls
				// back to the full distinguished name.
				signature.setName(cn.length > 0 ? IETFUtils.valueToString(cn[0].getFirst().getValue()) : cert.getSubjectX500Principal().getName());
				signature.setSignDate(Calendar.getInstance());

				// Only registers the callback; the digest and signing happen inside
				// saveIncremental.
				doc.addSignature(signature, this);
				doc.saveIncremental(fis, fos);
			} finally
			{
				// The document and both streams are closed before the file is reread below.
				if (doc != null) doc.close();
				if (fis != null) fis.close();
				fos.close();
			}

			InputStream signed = new FileInputStream(tmp);
			try
			{
				IOUtils.copy(signed, out);
			} finally
			{
				signed.close();
			}
		} finally
		{
			// Runs even when signing or copying throws; a failed delete is ignored.
			tmp.delete();
		}
	}

	/**
	 * Called by PDFBox with the signed byte range; returns the detached CMS signature.
	 */
	public byte[] sign(InputStream content) throws SignatureException, IOException
	{
		try
		{
			X509Certificate cert = (X509Certificate) chain[0];
			String keyAlgorithm = privateKey.getAlgorithm();
			// An RSA key gives SHA256withRSA and an EC key SHA256withECDSA; other key algorithm
			// names are appended as they stand.
			String algorithm = "SHA256with" + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm);

			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
			generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build()).build(
					new JcaContentSignerBuilder(algorithm).build(privateKey), cert));
			// The whole chain goes into the CMS certificates set, not only the signer's
			// certificate.
			generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));

			// false leaves the signed bytes out of the CMS structure, giving the detached form
			// that the subfilter declares.
			return generator.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
		} catch (IOException e)
		{
			// IOExceptions pass through unchanged; any other failure, such as an unknown
			// algorithm, is wrapped in SignatureException to fit the interface.
			throw e;
		} catch (Exception e)
		{
			throw new SignatureException(e);
		}
	}

}
