package com.peltanor.xreport.pdf.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/** The key in src/test/resources was made with: keytool -genkeypair -storetype PKCS12 -keystore signer.p12 -storepass secret -alias signer -keyalg RSA -validity 36500 -dname "CN=Test Signer, O=Test" */
public class SignerTest
{
	public static final String P12 = "src/test/resources/signer.p12";

	public static final String PASSWORD = "secret";

	/** Checks that the PDF holds one signature whose CMS verifies over its byte range, which covers the whole file. */
	public static void assertSigned(byte[] pdf) throws Exception
	{
		// the non-sequential parser reads the incremental update
		PDDocument doc = PDDocument.loadNonSeq(new ByteArrayInputStream(pdf), null);
		List<PDSignature> signatures = doc.getSignatureDictionaries();
		assertEquals(1, signatures.size());
		PDSignature signature = signatures.get(0);
		assertEquals("Test Signer", signature.getName());
		int[] range = signature.getByteRange();
		assertEquals(pdf.length, range[2] + range[3]);
		doc.close();
		// the hex string /Contents <...> fills the gap between the two signed ranges
		byte[] contents = Hex.decode(new String(pdf, range[1] + 1, range[2] - range[1] - 2, "US-ASCII"));
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		signed.write(pdf, range[0], range[1]);
		signed.write(pdf, range[2], range[3]);
		CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signed.toByteArray()), contents);

		SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder holder = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holder);
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
	}

	private static byte[] blankPdf() throws Exception
	{
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		doc.close();
		return out.toByteArray();
	}

	@Test
	public void signedPdfVerifies() throws Exception
	{
		Signer signer = new Signer();
		signer.loadKey(P12, PASSWORD);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		signer.sign(new ByteArrayInputStream(blankPdf()), out);
		assertSigned(out.toByteArray());
	}

	@Test(expected = Exception.class)
	public void wrongPasswordFails() throws Exception
	{
		new Signer().loadKey(P12, "wrong");
	}
}
