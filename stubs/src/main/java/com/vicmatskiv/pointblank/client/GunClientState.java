// Stand-in for PointBlank's GunClientState (another mod): a type in a hooked method's signature.
package com.vicmatskiv.pointblank.client;

public class GunClientState {
}
