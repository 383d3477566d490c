/*
 * Contract for reporting connection changes, parsed command results, acks and raw frames to a
 * registered listener such as BtSender.
 */
package tech.a2m2.tank.bluetooth;

import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;

/**
 * 回调函数
 */
public interface IBtCallback {
	
	public void onConnStateChanged(final int newState);

	public void onCmdReceived(final BtCmd cmd);

	public void onAckReceived(final BtAckFrame ack);

	public void onFrameReceived(final byte[] datas);
	
}
