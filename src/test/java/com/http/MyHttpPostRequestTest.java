/*
 * Runs MyHttpPostRequest against a local server that replies with the line "ricevuto" followed by
 * the request body it received. This shows both how the query is posted and how the reply comes
 * back as lines.
 */
package com.http;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import com.zenvefen.orariatb.Prova;

public class MyHttpPostRequestTest extends Prova {

	@Test
	public void postsTheQueryAndReturnsTheReplysLines() throws Exception {
		// Port 0 takes a free port; the real port is read back from the address after start.
		HttpServer eco = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		eco.createContext("/", scambio -> {
			byte[] risposta = ("ricevuto\n" + new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			scambio.sendResponseHeaders(200, risposta.length);
			try (OutputStream out = scambio.getResponseBody()) {
				out.write(risposta);
			}
		});
		eco.start();
		try {
			String[] righe = new MyHttpPostRequest().execute("http://127.0.0.1:" + eco.getAddress().getPort() + "/", "linea 1").get();
			String aCapo = System.getProperty("line.separator");
			// Each line ends with the platform's line separator, and the query arrives
			// form-encoded as query=linea+1. Only the first three slots are compared, and the
			// third must be null because no third line was sent.
			assertArrayEquals(new String[] { "ricevuto" + aCapo, "query=linea+1" + aCapo, null }, Arrays.copyOf(righe, 3));
		} finally {
			eco.stop(0);
		}
	}
}
