/*
 * Base for device commands, each of which builds its own outgoing byte frame in encode().
 */
package tech.a2m2.tank.btcmd;

public  abstract class BaseCmd {
    public int mCmd;
    public int mNo;
    protected byte[] input;
    protected byte[] output;

    public abstract byte[] encode();
}
