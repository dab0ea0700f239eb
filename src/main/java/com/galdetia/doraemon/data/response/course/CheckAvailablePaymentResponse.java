package com.galdetia.doraemon.data.response.course;

/**
 * Reply of checkAvailablePayment, a JSON array of {@link DataBean}.
 */
public class CheckAvailablePaymentResponse {
    /**
     * Whether one way to pay can be used; pay status -2 with make-up set means it cannot be deducted.
     */
    public static class DataBean {
        /**
         * An unset status reads 0, which is not the -2 case.
         */
        private int payStatus;
        private String pointId;
        /**
         * The accessors are spelled getIsMakeUp/setIsMakeUp, so bean introspection sees a property
         * named isMakeUp. Unset, it reads false.
         */
        private boolean isMakeUp;

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public boolean getIsMakeUp() {
            return isMakeUp;
        }

        public void setIsMakeUp(boolean isMakeUp) {
            this.isMakeUp = isMakeUp;
        }
    }
}
