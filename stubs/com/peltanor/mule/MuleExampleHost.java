// Stand-in (stubs/): the Mule 3 host of FOPTransformer, which cannot run here. See the class comment.
package com.peltanor.mule;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.mule.RequestContext;
import org.mule.api.MuleEvent;
import org.mule.api.MuleMessage;
import org.mule.api.transport.PropertyScope;

/**
 * Stand-in for the Mule 3 host (no Mule runtime can run here): it does the host's part for
 * FOPTransformer and no more. It sets the transformer's properties as a
 * {@code <custom-transformer class="com.peltanor.mule.FOPTransformer">} with its
 * {@code <spring:property>} elements would, sets the current event that {@link RequestContext}
 * hands out, and calls {@code transform} on the XML payload. The event and its message are proxies
 * that only keep the outbound properties the transformer sets.
 *
 * Usage: MuleExampleHost xmlFile templateFile pdfFile [p12File p12Password]
 */
public class MuleExampleHost
{

	/** The outbound properties the transformer set on the current message. */
	public final Map<String, Object> outbound = new HashMap<String, Object>();

	/** Makes an event for the payload the current one and runs the transformer on the payload. */
	public Object transform(FOPTransformer transformer, Object payload) throws Exception
	{
		// the default encoding of a Mule configuration
		if (System.getProperty("mule.encoding") == null) System.setProperty("mule.encoding", "UTF-8");

		final MuleMessage message = (MuleMessage) proxy(MuleMessage.class, new InvocationHandler()
		{
			public Object invoke(Object p, Method m, Object[] args)
			{
				if (m.getName().equals("setProperty") && args.length == 3 && args[2] == PropertyScope.OUTBOUND)
				{
					outbound.put((String) args[0], args[1]);
					return null;
				}
				throw new UnsupportedOperationException(m.getName());
			}
		});
		MuleEvent event = (MuleEvent) proxy(MuleEvent.class, new InvocationHandler()
		{
			public Object invoke(Object p, Method m, Object[] args)
			{
				if (m.getName().equals("getMessage")) return message;
				throw new UnsupportedOperationException(m.getName());
			}
		});
		RequestContext.setEvent(event);
		return transformer.transform(payload);
	}

	private static Object proxy(Class type, InvocationHandler handler)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	public static void main(String[] args) throws Exception
	{
		FOPTransformer transformer = new FOPTransformer();
		transformer.setTemplateFile(args[1]);
		transformer.setRemoveNS(true);
		if (args.length > 4)
		{
			transformer.setSignature("true");
			transformer.setP12File(args[3]);
			transformer.setP12Psw(args[4]);
		}

		MuleExampleHost host = new MuleExampleHost();
		byte[] pdf = (byte[]) host.transform(transformer, Files.readAllBytes(new File(args[0]).toPath()));
		Files.write(new File(args[2]).toPath(), pdf);
		System.out.println("Content-Type: " + host.outbound.get("Content-Type") + ", " + pdf.length + " bytes written to " + args[2]);
	}
}
