// Stand-in for the framework's remote-call transports: box (the browser's, JSON) and fox (javax.baja.rpc).
package javax.baja.rpc;

public enum TransportType { box, fox }
