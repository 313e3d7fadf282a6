// Stand-in for the exocr bank-card recognition result (the vendor OCR SDK is not served).
package exocr.bankcard;

import android.os.Parcel;
import android.os.Parcelable;

public class EXBankCardInfo implements Parcelable {
    public String strNumbers;
    public String strBankName;
    public String strCardType;

    public EXBankCardInfo() {
    }

    private EXBankCardInfo(Parcel in) {
        strNumbers = in.readString();
        strBankName = in.readString();
        strCardType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strNumbers);
        dest.writeString(strBankName);
        dest.writeString(strCardType);
    }

    public static final Creator<EXBankCardInfo> CREATOR = new Creator<EXBankCardInfo>() {
        @Override
        public EXBankCardInfo createFromParcel(Parcel in) {
            return new EXBankCardInfo(in);
        }

        @Override
        public EXBankCardInfo[] newArray(int size) {
            return new EXBankCardInfo[size];
        }
    };
}
