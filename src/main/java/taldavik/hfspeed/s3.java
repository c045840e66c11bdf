package taldavik.hfspeed;

// The s3 module's source is not part of this code.
public class s3 {
}
