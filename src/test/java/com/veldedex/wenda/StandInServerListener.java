package com.veldedex.wenda;

import com.sun.net.httpserver.HttpServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.nio.file.Paths;

import standin.StandInServer;

/**
 * Runs the stand-in server of stubs/server for the whole test run, on the port that surefire's
 * http.proxyPort names.
 */
public class StandInServerListener extends RunListener {

    private HttpServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = StandInServer.start(Integer.getInteger("http.proxyPort"), Paths.get("stubs", "server"));
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop(0);
    }
}
