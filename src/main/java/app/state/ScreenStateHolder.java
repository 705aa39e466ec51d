package app.state;

import k7.o0_2;

import x7.l_2;

public interface ScreenStateHolder extends o0_2 {
    /**
     * Implementers must expose a store in addition to what o0_2 requires.
     */
    l_2 getStore();
}
