/*
 * Sends UpdateCmd 0 and waits for the reply, sends the data chunks through Update.send, then sends
 * UpdateCmd 1. Update's handler receives the final outcome.
 */
package tech.a2m2.tank.update;

import android.os.Message;

import tech.a2m2.tank.btcmd.impl.UpdateCmd;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.resultcmd.impl.UpdateCmdResult;

class UpdateTask implements Runnable {
	final Update update;
	final byte[] data;
	final double packetCount;

	UpdateTask(final Update update, final byte[] data, final double packetCount) {
		this.update = update;
		this.data = data;
		this.packetCount = packetCount;
	}

	@Override
	public void run() {
		UpdateCmd cmd = new UpdateCmd(0);
		BtCmd request = new BtCmd(cmd.mNo, cmd.encode());
		// Stops without reporting anything if the reply is not an UpdateCmdResult.
		BaseCmdResult cmdResult = (update.mBtSend.sendHeartCmd(request, true));
		UpdateCmdResult result = null;
		if (cmdResult instanceof UpdateCmdResult) {
			result = (UpdateCmdResult) cmdResult;
		}
		if (result == null) {
			return;
		}
		// Chunks go out only after the reply 125/0. Otherwise step 1 still follows.
		if (result.mCmd == 125 && result.retuInt == 0) {
			update.send(update.getByte(data, (int) packetCount), (int) packetCount);
		}
		UpdateCmd cmd1 = new UpdateCmd(1);
		BtCmd request1 = new BtCmd(cmd1.mNo, cmd1.encode());
		cmdResult = (update.mBtSend.sendHeartCmd(request1, true));
		result = null;
		if (cmdResult instanceof UpdateCmdResult) {
			result = (UpdateCmdResult) cmdResult;
		}
		if (result == null) {
			return;
		}
		Message message = new Message();
		message.what = 1111;
		// A reply of 1 posts success after 5 s and queues the version check (4) after 1 s. Any
		// other reply posts failure after 1 s.
		if (result.mCmd == 125 && result.retuInt == 1) {
			message.arg1 = 1;
			update.mHandler.sendMessageDelayed(message, 5000);
			update.mHandler.sendEmptyMessageDelayed(4, 1000);
		} else {
			message.arg1 = 2;
			update.mHandler.sendMessageDelayed(message, 1000);
		}

	}
}
