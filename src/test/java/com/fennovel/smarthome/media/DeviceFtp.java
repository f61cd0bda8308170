package com.fennovel.smarthome.media;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Stand-in for the media device's FTP server: Apache FtpServer on 127.0.0.1:21, anonymous with
 * write permission, serving a fresh copy of the placeholder files in stubs/ftp (deletes leave them
 * alone). The app reaches it through the setting media.ftp.host.
 */
public final class DeviceFtp {
    private static File root;

    /** Starts the server once per JVM, lays the device's files out afresh and returns their folder. */
    public static synchronized File start() throws Exception {
        if (root == null) {
            root = Files.createTempDirectory("device-ftp").toFile();
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress("127.0.0.1");
            listener.setPort(21);
            factory.addListener("default", listener.createListener());
            BaseUser user = new BaseUser();
            user.setName("anonymous");
            user.setHomeDirectory(root.getPath());
            user.setAuthorities(Collections.singletonList(new WritePermission()));
            factory.getUserManager().save(user);
            factory.createServer().start();
        }
        for (File f : root.listFiles()) {
            f.delete();
        }
        for (File f : new File("stubs/ftp").listFiles()) {
            Files.copy(f.toPath(), new File(root, f.getName()).toPath());
        }
        System.setProperty("media.ftp.host", "127.0.0.1");
        return root;
    }
}
