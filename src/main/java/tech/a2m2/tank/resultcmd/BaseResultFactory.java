/*
 * Maps a raw reply to its result class by the reply's first byte and returns the decoded object.
 * Each subclass parses the buffer inside its constructor, so the returned object is already filled
 * in. Only a null or one-byte buffer yields null. Any unknown first byte still yields a
 * SendCodeCmdResult, so a caller must check mCmd rather than the class to spot an unrecognised
 * reply.
 */
package tech.a2m2.tank.resultcmd;

import java.util.Arrays;

import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.impl.CopyKeyCmdResult;
import tech.a2m2.tank.resultcmd.impl.MachineCodeCmdResult;
import tech.a2m2.tank.resultcmd.impl.MachineCurRammerCmdResult;
import tech.a2m2.tank.resultcmd.impl.MachinePowerCmdResult;
import tech.a2m2.tank.resultcmd.impl.MachineStateCmdResult;
import tech.a2m2.tank.resultcmd.impl.MachineTongsCmdResult;
import tech.a2m2.tank.resultcmd.impl.MachineVersionCmdResult;
import tech.a2m2.tank.resultcmd.impl.ModelCutCmdResult;
import tech.a2m2.tank.resultcmd.impl.NoticeResultCmdResult;
import tech.a2m2.tank.resultcmd.impl.NoticeResultsCmdResult;
import tech.a2m2.tank.resultcmd.impl.ReadCmdResult;
import tech.a2m2.tank.resultcmd.impl.ReadCodeCmdResult;
import tech.a2m2.tank.resultcmd.impl.SendCodeCmdResult;
import tech.a2m2.tank.resultcmd.impl.UniversalCopyKeyCmdResult;
import tech.a2m2.tank.resultcmd.impl.UpdateCmdResult;
import tech.a2m2.tank.resultcmd.impl.UpdateKeyDataCmdResult;

public class BaseResultFactory {
    public static BaseCmdResult getCmdResult(byte[] datas) {
        BaseCmdResult cmdResult = null;
        // Two bytes is the minimum because the simplest parser reads the command and sequence
        // bytes; parsers that need more bytes get no length check here.
        if (datas == null || datas.length < 2) {
            return null;
        }
        // Only byte 0 is converted, giving the command value the switch matches.
        int cmd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 1));
        switch (cmd) {
            case 0:
            case 1:
                cmdResult = new SendCodeCmdResult(datas);
                break;
            case 2:
                cmdResult = new ReadCodeCmdResult(datas);
                break;
            case 3:
                cmdResult = new MachineStateCmdResult(datas);
                break;
            case 4:
                cmdResult = new MachineCodeCmdResult(datas);
                break;
            case 5:
                cmdResult = new NoticeResultCmdResult(datas);
                break;
            case 6:
                cmdResult = new NoticeResultsCmdResult(datas);
                break;
            case 7:
                cmdResult = new MachineVersionCmdResult(datas);
                break;
            case 8:
                cmdResult = new UniversalCopyKeyCmdResult(datas);
                break;
            // 33 and 35 share the state parser with 3; for 35 (0x23) that parser reads a two-byte
            // state, and for the others one byte.
            case 33:
            case 35:
                cmdResult = new MachineStateCmdResult(datas);
                break;
            case 34:
                cmdResult = new MachineTongsCmdResult(datas);
                break;
            case 42:
                cmdResult = new MachineCurRammerCmdResult(datas);
                break;
            case 81:
                cmdResult = new ModelCutCmdResult(datas);
                break;
            case 114:
                cmdResult = new ReadCmdResult(datas);
                break;
            case 115:
                cmdResult = new MachinePowerCmdResult(datas);
                break;
            case 124:
                cmdResult = new UpdateKeyDataCmdResult(datas);
                break;
            case 125:
                cmdResult = new UpdateCmdResult(datas);
                break;
            // 144 and 145, like 0 and 1, are parsed only for their command and sequence bytes.
            case 144:
            case 145:
                cmdResult = new SendCodeCmdResult(datas);
                break;
            case 159:
                cmdResult = new CopyKeyCmdResult(datas);
                break;
            // Unknown commands fall back to the minimal two-byte parse instead of returning null.
            default:
                cmdResult = new SendCodeCmdResult(datas);
                break;
        }
        return cmdResult;
    }
}
