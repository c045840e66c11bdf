package taldavik.hfspeed;

// The heres module's source is not part of this code.
public class heres {
}
