/*
 * Stand-in for the channel framework (prj.chameleon.channelapi), which no registry serves: the
 * account a channel signed in.
 */
package prj.chameleon.channelapi;

public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
}
