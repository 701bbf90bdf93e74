// 替身：Forge 1.20.1 的 Event（此处无法获得 Forge），可以被取消的事件。
package net.minecraftforge.eventbus.api;

public class Event {

    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event can be canceled in this stub, unlike Forge, which throws
     * UnsupportedOperationException for events not marked cancelable.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
