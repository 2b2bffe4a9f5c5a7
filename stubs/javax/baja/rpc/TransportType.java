// Stand-in for the framework's remote-call transports: box (the browser's, JSON), fox and web (HTTP) (javax.baja.rpc).
package javax.baja.rpc;

public enum TransportType { box, fox, web }
