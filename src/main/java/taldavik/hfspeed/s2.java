package taldavik.hfspeed;

// The s2 module's source is not part of this code.
public class s2 {
}
