/*
 * Wraps another SSL socket factory and sets TLS 1.1 and 1.2 as the enabled protocols on each
 * socket it creates. Cipher suite queries pass straight through to the wrapped factory. It either
 * wraps a factory it is given or builds one from a default TLS context.
 */
package app.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A socket factory whose sockets have TLS 1.1 and 1.2 turned on (off by default on API 19 and below).
 */
public class TlsSocketFactory extends SSLSocketFactory {
  /**
   * setEnabledProtocols replaces the socket's list rather than adding to it, so TLS 1.0 and older
   * end up disabled on these sockets.
   */
  private static final String[] PROTOCOLS = {"TLSv1.1", "TLSv1.2"};
  private final SSLSocketFactory delegate;

  public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
    SSLContext context = SSLContext.getInstance("TLS");
    // Null key managers, trust managers and random source make the context use the platform
    // defaults.
    context.init(null, null, null);
    delegate = context.getSocketFactory();
  }

  public TlsSocketFactory(SSLSocketFactory delegate) {
    this.delegate = delegate;
  }

  private Socket enableTls(Socket socket) {
    // A socket that is not an SSLSocket is returned unchanged.
    if (socket instanceof SSLSocket) {
      ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
    }
    return socket;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    // This form layers TLS over the already connected socket s; autoClose decides whether closing
    // the new socket also closes s.
    return enableTls(delegate.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return enableTls(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return enableTls(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return enableTls(delegate.createSocket(address, port, localAddress, localPort));
  }
}
