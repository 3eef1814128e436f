package android.location;

/**
 * Stand-in for the vendor ROM's GPS message carer (not in android-all, served by no registry):
 * the location service hands every message on its way to and from the GPS receiver to each
 * registered carer and passes on what the carer returns.
 */
public interface GpsReceiverMsgCarer {

	byte[] handlePassThroughMessageToReceiver(byte[] message);

	byte[] handlePassThroughMessageFromReceiver(byte[] message);
}
