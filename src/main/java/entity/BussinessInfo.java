/*
 * Holds the settings for one verification request in an object that is filled once through the
 * nested Builder and then only read. Callers chain the Builder setters in any order, each
 * returning the same Builder, and finish with build(), which copies every Builder field into a new
 * BussinessInfo through the private constructor. Later changes to the Builder do not reach an
 * object already built, but the DeviceInfo reference is shared with the Builder rather than
 * copied.
 */
package entity;

public class BussinessInfo {

    /**
     * The empty-string initializers never survive construction: the constructor assigns every
     * field from the Builder, so a value the Builder never received ends up null here, not empty.
     */
    String AppName = "";
    String AppAuthorityKey = "";
    String VerifyBusinessType = "";
    String BusinessId = "";
    String PhotoType = "";
    String ip = "";
    String bizScene = "";
    String sessionId = "";
    String LoginKey = "";
    String Pin = "";
    String name = "";
    String idCard = "";
    /**
     * Holds the same DeviceInfo instance the Builder was given, and getShieldInfo hands out that
     * same instance.
     */
    DeviceInfo ShieldInfo;




    /**
     * Private, so build() is the only way to create an instance; assignment order differs from the
     * declarations, which is harmless because each assignment stands alone.
     */
    private BussinessInfo(Builder builder) {
        this.AppName = builder.AppName;
        this.AppAuthorityKey = builder.AppAuthorityKey;
        this.VerifyBusinessType = builder.VerifyBusinessType;
        this.BusinessId = builder.BusinessId;
        this.LoginKey = builder.LoginKey;
        this.ShieldInfo = builder.ShieldInfo;
        this.PhotoType = builder.PhotoType;
        this.ip = builder.ip;
        this.bizScene = builder.bizScene;
        this.sessionId = builder.sessionId;
        this.Pin = builder.Pin;
        this.name = builder.name;
        this.idCard = builder.idCard;
    }


    /**
     * Getters return the stored values with no defaults or checks, so any of them may return null
     * for a field the Builder left unset.
     */
    public String getAppName() {
        return AppName;
    }

    public String getAppAuthorityKey() {
        return AppAuthorityKey;
    }

    public String getVerifyBusinessType() {
        return VerifyBusinessType;
    }

    public String getBusinessId() {
        return BusinessId;
    }

    public String getLoginKey() {
        return LoginKey;
    }

    public DeviceInfo getShieldInfo() {
        return ShieldInfo;
    }


    public String getPhotoType() {
        return PhotoType;
    }


    public String getIp() {
        return ip;
    }

    public String getPin() {
        return Pin;
    }


    public String getBizScene() {
        return bizScene;
    }


    public String getSessionId() {
        return sessionId;
    }


    public String getName() {
        return name;
    }


    public String getIdCard() {
        return idCard;
    }

    /**
     * Builder fields start as null and each setter overwrites the previous value, so calling one
     * twice keeps only the second; no setter validates its argument.
     */
    public static final class Builder {

        private String AppName;
        private String AppAuthorityKey;
        private String VerifyBusinessType;
        private String BusinessId;
        private String LoginKey;
        private DeviceInfo ShieldInfo;
        private String PhotoType;
        private String ip;
        private String bizScene;
        private String sessionId;
        private String Pin;
        private String name;
        private String idCard;


        public Builder AppName(String AppName){
            this.AppName = AppName;
            return this;
        }

        public Builder AppAuthorityKey(String AppAuthorityKey){
            this.AppAuthorityKey = AppAuthorityKey;
            return this;
        }

        public Builder VerifyBusinessType(String VerifyBusinessType){
            this.VerifyBusinessType = VerifyBusinessType;
            return this;
        }

        public Builder BusinessId(String BusinessId){
            this.BusinessId = BusinessId;
            return this;
        }

        public Builder LoginKey(String LoginKey){
            this.LoginKey = LoginKey;
            return this;
        }

        public Builder ShieldInfo(DeviceInfo ShieldInfo){
            this.ShieldInfo = ShieldInfo;
            return this;
        }

        public Builder PhotoType(String PhotoType){
            this.PhotoType = PhotoType;
            return this;
        }


        public Builder ip(String ip){
            this.ip = ip;
            return this;
        }

        public Builder bizScene(String bizScene){
            this.bizScene = bizScene;
            return this;
        }

        public Builder sessionId(String sessionId){
            this.sessionId = sessionId;
            return this;
        }

        public Builder Pin(String Pin){
            this.Pin = Pin;
            return this;
        }

        public Builder name(String name){
            this.name = name;
            return this;
        }

        public Builder idCard(String idCard){
            this.idCard = idCard;
            return this;
        }


        /**
         * Each call makes a new object from the current Builder state, so calling build(), then
         * Pin("b"), then build() again gives two objects with different Pin values from one
         * Builder.
         */
        public BussinessInfo build(){
            return new BussinessInfo(this);
        }
    }
}
