package com.vivo.vcodetransfer;

public final class R {
}
