/*
 * Receives a validated Voucher, or reports an unparsable response or a failed request.
 */
package com.beltavia.plus;

/**
 * The answer of PostVoucherValidateDataTask.
 */
public interface VoucherRequestListener {

    void requestFinished(Voucher voucher);

    void responseParseException();

    void requestFailure();
}
