// Stand-in for the Vivo push SDK's state listener (outside code that can't be had here).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
