// 替身：Forge 1.20.1 的 NetworkEvent（此处无法获得 Forge），收到的消息的上下文。
package net.minecraftforge.network;

public class NetworkEvent {

    public static class Context {

        /** 在接收方的主线程上执行任务：这里直接当场执行。 */
        public void enqueueWork(Runnable work) {
            // This returns nothing, whereas Forge returns a CompletableFuture.
            work.run();
        }

        /** 这里没人等它：消息是同步处理完的。 */
        public void setPacketHandled(boolean handled) {
        }
    }
}
