// Stand-in for Forge 1.20.1's NetworkEvent (Forge can't be had here): a received message's context.
package net.minecraftforge.network;

public class NetworkEvent {

    public static class Context {

        /** Runs the work on the receiving side's main thread: here, at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** Nothing waits on it here: the message was handled synchronously. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
