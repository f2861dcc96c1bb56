package com.vivo.vcodeimpl;

public final class R {}
