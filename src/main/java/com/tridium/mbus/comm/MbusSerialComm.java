/*
 * Sends and receives M-Bus messages over a serial port, building on SerialComm and keeping the
 * network it was built with. Transmits with retries go through MbusCommUtil, while
 * processNetworkTransmit uses the base class's single send-and-wait. receive and messageSent
 * record tick times so that getLastMessageTicks reports the most recent traffic in either
 * direction.
 */
package com.tridium.mbus.comm;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.serial.SerialComm;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.BAbstractMbusNetwork;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

public final class MbusSerialComm extends SerialComm implements IMbusComm
{
	public MbusSerialComm(BAbstractMbusNetwork network, MbusCommReceiver commReceiver, MbusCommTransmitter commTransmitter)
	{
		super(network, commReceiver, commTransmitter);
		mbusNetwork = network;
	}
	
	public Message transmit(Message msg, BRelTime responseTimeout, int retryCount)
	throws BasicException
	{
		return MbusCommUtil.transmit(this, msg, responseTimeout, retryCount);
	}

	public void receive(ReceivedMessage msg)
	{
		// The tick is stored twice: once in the base class and once in the local field that
		// getLastMessageTicks compares with the last send.
		setReceivedMessageTicks(Clock.ticks());
		lastRecvTicks = Clock.ticks();
		super.receive(msg);
	}

	public BAbstractMbusNetwork getCommsNetwork()
	{
		return mbusNetwork;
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
	
	public long getLastMessageTicks()
	{
		// Both fields start at 0, so this is 0 before any traffic; for example, sent at 4000 and
		// received at 4200 gives 4200.
		return Math.max(lastRecvTicks, lastSentMessageTicks);
	}
	
//	 Vars
	private BAbstractMbusNetwork mbusNetwork = null;
	private long lastSentMessageTicks = 0;
	private long lastRecvTicks = 0;

}
