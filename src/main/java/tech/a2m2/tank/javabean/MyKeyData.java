/*
 * Reuses every KeyData field and accessor unchanged under its own class name.
 */
package tech.a2m2.tank.javabean;

import java.io.Serializable;

public class MyKeyData extends KeyData implements Serializable {

}
