package taldavik.hfspeed;

// The starter module's source is not part of this code.
public class starter {
}
