/*
 * Runs a prosody XMPP server for the tests on a free loopback port, with a self-signed certificate
 * that the JVM trusts. The constructor reserves the port, makes the temp dir, creates and trusts
 * the certificate, starts prosody with the dir and port in its environment, then waits until the
 * port accepts connections. stop() ends the process, clears the trust store properties and deletes
 * the dir, so every started server must be stopped.
 */
package com.dalrovel.alert.notification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Runs Debian's prosody with the push-server settings (stubs/prosody/prosody.cfg.lua) on a free
 * loopback port, its data in a temp dir, until stop(). Its TLS certificate is made for 127.0.0.1
 * and trusted by this JVM while it runs.
 */
class PushServer {
	/**
	 * Read from a socket bound to port 0 on loopback and closed again, so that prosody can bind
	 * it.
	 */
	final int port;
	private final Path dir;
	private final Process process;

	PushServer() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		// Holds the certificate, the key, the trust store, the logs and the data dir handed to
		// prosody as PROSODY_DIR.
		dir = Files.createTempDirectory("prosody");
		trustCertificate();
		File log = dir.resolve("prosody.log").toFile();
		ProcessBuilder builder = new ProcessBuilder("prosody", "-F", "--config",
				new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath());
		builder.environment().put("PROSODY_DIR", dir.toString());
		builder.environment().put("PROSODY_PORT", String.valueOf(port));
		// Standard output and errors both go into prosody.log, so a start failure can report them.
		process = builder.redirectErrorStream(true).redirectOutput(log).start();
		// Tries to connect every 100 ms for up to 15 s. A connection that succeeds returns from
		// the constructor.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				return;
			} catch (IOException e) {
				if (!process.isAlive() || System.currentTimeMillis() > end) {
					String output = new String(Files.readAllBytes(log.toPath()));
					// The caller never gets this object if the start fails, so the process, the
					// properties and the dir are cleaned up here before throwing.
					stop();
					throw new IllegalStateException("prosody did not start on port " + port + ": " + output, e);
				}
				Thread.sleep(100);
			}
		}
	}

	private void trustCertificate() throws Exception {
		File cert = dir.resolve("push.crt").toFile();
		Process openssl = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes",
				"-days", "1", "-subj", "/CN=127.0.0.1", "-addext", "subjectAltName=IP:127.0.0.1",
				"-keyout", dir.resolve("push.key").toString(), "-out", cert.toString())
				.redirectErrorStream(true).redirectOutput(dir.resolve("openssl.log").toFile()).start();
		if (openssl.waitFor() != 0) {
			throw new IllegalStateException("openssl made no certificate: " + new String(Files.readAllBytes(dir.resolve("openssl.log"))));
		}
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		// Loading with nulls makes an empty store that the certificate is then added to.
		trustStore.load(null, null);
		try (FileInputStream in = new FileInputStream(cert)) {
			trustStore.setCertificateEntry("push", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		File trustFile = dir.resolve("trust.p12").toFile();
		try (FileOutputStream out = new FileOutputStream(trustFile)) {
			trustStore.store(out, "push".toCharArray());
		}
		// These properties apply to the whole JVM, so stop() clears them again.
		System.setProperty("javax.net.ssl.trustStore", trustFile.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "push");
	}

	void stop() throws Exception {
		process.destroy();
		// Waits for the process to end before the properties are cleared and its files are
		// deleted.
		process.waitFor();
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		try (Stream<Path> files = Files.walk(dir)) {
			// Reverse order puts each path before its parent, so files and subdirectories are
			// deleted before the directories that hold them.
			files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}
}
