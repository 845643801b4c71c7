package com.dalrovel.alert.notification;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Runs Debian's prosody with the push-server settings (stubs/prosody/prosody.cfg.lua) on a free
 * loopback port, its data in a temp dir, until stop().
 */
class PushServer {
	final int port;
	private final Path dir;
	private final Process process;

	PushServer() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		dir = Files.createTempDirectory("prosody");
		File log = dir.resolve("prosody.log").toFile();
		ProcessBuilder builder = new ProcessBuilder("prosody", "-F", "--config",
				new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath());
		builder.environment().put("PROSODY_DIR", dir.toString());
		builder.environment().put("PROSODY_PORT", String.valueOf(port));
		process = builder.redirectErrorStream(true).redirectOutput(log).start();
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				return;
			} catch (IOException e) {
				if (!process.isAlive() || System.currentTimeMillis() > end) {
					String output = new String(Files.readAllBytes(log.toPath()));
					stop();
					throw new IllegalStateException("prosody did not start on port " + port + ": " + output, e);
				}
				Thread.sleep(100);
			}
		}
	}

	void stop() throws Exception {
		process.destroy();
		process.waitFor();
		try (Stream<Path> files = Files.walk(dir)) {
			files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}
}
