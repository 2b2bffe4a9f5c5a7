/*
 * Carries M-Bus traffic over a TCP socket whose host and port come from the supplied address
 * holder. Starting opens the socket and runs the comm receiver on its own thread, and stopping
 * ends that thread and closes the socket. reopenSocket runs under socketRestartLock, replaces the
 * socket and points the receiver and transmitter at its streams; receive errors also trigger it.
 * transmit delegates to MbusCommUtil, and after a SocketException it closes the socket unless a
 * reopen happened within the last 1000 ticks.
 */
package com.tridium.mbus.comm;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusTcpIpNetwork;

import java.net.Socket;
import java.net.SocketException;

import javax.baja.net.BInternetAddress;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

public class MbusSocketComm extends Comm implements IMbusComm {
	public MbusSocketComm(BBasicNetwork network, CommReceiver commReceiver,
			CommTransmitter commTransmitter, ISocketAddressHolder socketAddressHolder) {
		super(network, commReceiver, commTransmitter);
		this.socketAddressHolder = socketAddressHolder;
	}

	//////////////////////////////////////////////////////////////////
	// Life Cycle overrides
	//////////////////////////////////////////////////////////////////
	protected boolean started()
			throws Exception 
	{
		try {
			// The socket is opened first because reopenSocket is what hands the receiver its input
			// stream.
			reopenSocket();

			if (rxThread != null) {
				rxThread.interrupt();
			}
			rxThread = new Thread(getCommReceiver(), "MbusTcpIpSocketRcv:" + getNetwork().getName());
			getCommReceiver().setAlive(true);

			rxThread.start(); // start the comm receiver thread
			rxThread.setPriority(Thread.NORM_PRIORITY);

			return true;
		} catch (Exception e) {
			String errMsg = "Error opening and configuring the socket";
			getNetwork().getLog().error(errMsg, e);

			// A failed start closes any socket that was opened, so no connection is left behind,
			// and then rethrows the original exception.
			if (socket != null) {
				try {
					socket.close();
				}
				catch(Exception x) {
					getNetwork().getLog().error("Unable to close socket", x);
				}
			}

			throw e;
		}
	}

	protected void stopped()
			throws Exception 
	{
		getCommReceiver().setAlive(false);
		if (getCommReceiver() != null) {
			if (rxThread != null) {
				rxThread.interrupt();
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				getNetwork().getLog().error("Unable to close socket", e);
			}
			finally { 
				// Setting the socket to null in finally, even when close fails, makes a later
				// start build a new socket.
				socket = null; 
			}
		}
	}

	//////////////////////////////////////////////////////////////////
	// Lifecycle helpers
	//////////////////////////////////////////////////////////////////
	public void reopenSocket()
			throws BasicException {
		synchronized (socketRestartLock) {
			// The time is recorded before the attempt, so a failed reopen also holds off the close
			// in transmit for 1000 ticks.
			ticksOfLastSocketRestart = Clock.ticks();
			try {
				BInternetAddress addr = socketAddressHolder.getInternetAddress();
				BAbstractMbusNetwork network = (BAbstractMbusNetwork)getNetwork();
				// The ping check runs only for a BMbusTcpIpNetwork and only when
				// attemptDeviceIcmpPingAllowed returns true, which this class's version never
				// does.
				if (network != null && network instanceof BMbusTcpIpNetwork && attemptDeviceIcmpPingAllowed()) {
					// first try to ping network.
					if (((BMbusTcpIpNetwork)network).getPingPreConnect()) {
						if (! icmpPing(addr.getHost().toString())) { 
							throw new BasicException("Could not ping TCP/IP gateway @ " + addr.getHost().toString());
						}
					}
					// Once the gateway answers, a fault cause left by an earlier ping failure is
					// cleared. Any other fault cause is kept.
					if (((BMbusTcpIpNetwork)getNetwork()).getFaultCause().startsWith("Could not ping TCP/IP gateway"))
						getNetwork().setFaultCause("");
				}
				// The old socket is closed before the new connection is made, and then both
				// streams are switched to the new socket.
				if (socket != null) {
					socket.close();
				}
				socket = new Socket(addr.getAddress(), addr.getPort());
				socket.setKeepAlive(true);
				getCommReceiver().setInputStream(socket.getInputStream());
				getCommTransmitter().setOutputStream(socket.getOutputStream());
				getNetwork().pingOk();
			} catch (Exception e1) {
				// Any failure, including the ping check, marks the network as failed, closes the
				// half-built socket and rethrows as a BasicException that carries the cause.
				getNetwork().pingFail("Error reopening/reconfiguring the socket " + e1.getMessage());
				getNetwork().getLog().error("Error reopening/reconfiguring the socket", e1);
				if (socket != null) {
					try {
						socket.close();
					} catch (Exception e2) {
						getNetwork().getLog().error("Unable to close socket after reopen", e2);
					}
				}
				getNetwork().pingFail("Could not establish TCP/IP communications");
				throw new BasicException(e1.getMessage(), e1);
			}
		}
	}
	
	/**
	 * reopenSocket's BasicException is not declared here, so a failed reopen reaches whoever
	 * reported the receive error.
	 */
	public void onReceiveError(Exception e) {
		// attempt to reopen
		reopenSocket();
	}

	public Message transmit(Message msg, BRelTime responseTimeout, int retryCount)
			throws BasicException {
		try
		{
			return MbusCommUtil.transmit(this, msg, responseTimeout, retryCount);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if (e instanceof SocketException) {
				synchronized (socketRestartLock) {
					// A reopen within the last 1000 ticks leaves the socket alone. For example,
					// with a restart at 5000, a failure at 5800 gives 4800, which is not above
					// 5000, so nothing is closed; at 6200 it gives 5200, and the socket is closed.
					if ((Clock.ticks() - 1000) > ticksOfLastSocketRestart) {
						try {
							if (socket != null) {
								socket.close();
							}
						} catch (Throwable t) {
						}
					}
				}
			}
			// Only a BasicException reaches the caller. Any other failure, SocketException
			// included, returns null.
			if (e instanceof BasicException)
				throw (BasicException)e;
			else
				return null;
		}
	} // transmit

	public void receive(ReceivedMessage msg) {
		lastRecvMessageTicks = Clock.ticks();
		super.receive(msg);
	}

	public long getLastMessageTicks()
	{
		return Math.max(lastRecvMessageTicks, lastSentMessageTicks);
	}


	public void messageSent()
	{
		lastSentMessageTicks = Clock.ticks();
	}

	public void performNetworkInterMessageDelay()
	{
		MbusCommUtil.performNetworkInterMessageDelay(this);
	}
	
	public Message processNetworkTransmit(Message msg, BRelTime responseTimeout) throws BasicException
	{
		return processTransmit(msg, responseTimeout);
	}
	
	
	public interface ISocketAddressHolder
	{
		public BInternetAddress getInternetAddress();
	}
	
	/**
	 * can attempt to do device -level ICMP ping?
	 * Return: boolean
	 */
	public boolean attemptDeviceIcmpPingAllowed() {
		// Returning false turns off the ping check in reopenSocket.
		return false;
	}

	/**
	 * attempt to ping the configured address.  If not internal ping 
	 * assume ping OK;
	 * return: boolean
	 */
	public boolean icmpPing() {
		BInternetAddress addr = socketAddressHolder.getInternetAddress();
		return icmpPing(addr.getHost().toString());
	}

	/**
	 * attempt to ping the userIpText.  No ping is performed;
	 * the ping is always assumed OK.
	 * 
	 * @param userIpText = host as String.
	 * @return always true
	 */
	private boolean icmpPing(String userIpText) {
		return true;
	}
	
		/////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////
	private Object socketRestartLock = new Object();
	/**
	 * Long.MIN_VALUE stands for "never reopened", so the first SocketException in transmit always
	 * passes the 1000-tick check.
	 */
	private long ticksOfLastSocketRestart = Long.MIN_VALUE;
	
	private Socket socket = null;
	private Thread rxThread = null;
	private ISocketAddressHolder socketAddressHolder = null;
	private long lastSentMessageTicks = 0;
	private long lastRecvMessageTicks = 0;
}
