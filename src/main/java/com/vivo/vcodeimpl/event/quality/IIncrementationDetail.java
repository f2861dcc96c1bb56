package com.vivo.vcodeimpl.event.quality;

import java.io.Serializable;

/**
 * define the contract about increase data fields
 *
 */
public interface IIncrementationDetail extends Serializable {

}
