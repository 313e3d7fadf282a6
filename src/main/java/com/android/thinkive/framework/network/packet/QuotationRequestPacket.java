/*
 * Builds a quotation request packet whose body layout comes from configuration. The constructor
 * looks up the FunctionBean for the JSON function number and socket type, then takes the function
 * number and the first-digit branch id from its byte function number. packingBody walks the
 * configured inputs in order, takes each value from mParam or else the input's default, and passes
 * it to packParamValue to encode by type name. The encoded pieces are joined in input order. The
 * header uses version "TK", a zero base attribute and a short function number, where the trade and
 * info packets use an int.
 */
package com.android.thinkive.framework.network.packet;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.config.FunctionBean;
import com.android.thinkive.framework.network.socket.SocketRequestBean;
import com.android.thinkive.framework.util.ArrayUtil;
import com.android.thinkive.framework.util.ByteUtil;

import java.util.ArrayList;

public class QuotationRequestPacket extends RequestPacket
{
    /**
     * 功能编号 转为short之后的值（协议中 头部用2个字节表示功能编号）
     */
    private short shortFuncNo;

    /**
     * 功能号配置
     */
    private FunctionBean functionBean;

    public QuotationRequestPacket(SocketRequestBean socketRequestBean)
    {
        super(socketRequestBean);
        functionBean = ConfigManager.getInstance().getFunctionBean(mJsonFuncNo, mSocketType); // 找到对应的functionNo配置要代码分支 funcNo在配置表格里都是规划好的
        String byteFuncNo = functionBean.getByteFuncNo();
        mBranchId = Short.parseShort(byteFuncNo.substring(0, 1));
        // Example: byte function number "2001" gives branch id 2 and shortFuncNo 2001. Numbers
        // above 32767 make Short.parseShort throw.
        shortFuncNo = Short.parseShort(byteFuncNo);
    }

    /**
     * 构造数据包头部字节数组
     */
    @Override
    public byte[] packingHeader()
    {
        byte[] version = "TK".getBytes(); //版本 2字节
        byte[] bodyLen = ByteUtil.intToBytes(65536); //可扩展头长度
        // The base attribute is always 0 because packingBody here neither encrypts nor compresses.
        byte[] baseAtrri = {0x00};
        byte[] infoLenth = ByteUtil.intToBytes(mDataLength); //报文长度
        byte[] oriInfoLen = ByteUtil.intToBytes(mDataLength); //原始报文长度
        byte[] branchId = ByteUtil.shortToBytes(mBranchId); //交易功能分支
        byte[] functionNo = ByteUtil.shortToBytes(shortFuncNo); //功能编号
        byte[] messageNo = ByteUtil.intToBytes(mFlowNo); //消息序号
        byte[] errNo = ByteUtil.intToBytes(0); //错误编号
        byte[] extend = new byte[8]; //扩展字段
        // 扩展字段现在不填
        for (int i = 0; i < extend.length; i++)
        {
            extend[i] = 0x00;
        }

        byte[] temp;
        temp = ArrayUtil.addArray(version, bodyLen);
        temp = ArrayUtil.addArray(temp, baseAtrri);
        temp = ArrayUtil.addArray(temp, infoLenth);
        temp = ArrayUtil.addArray(temp, oriInfoLen);
        temp = ArrayUtil.addArray(temp, branchId);
        temp = ArrayUtil.addArray(temp, functionNo);
        temp = ArrayUtil.addArray(temp, messageNo);
        temp = ArrayUtil.addArray(temp, errNo);
        temp = ArrayUtil.addArray(temp, extend);

        return temp;
    }

    /**
     * 将参数转换为行情协议字节封包
     *
     * @return byte[]
     */
    @Override
    public byte[] packingBody() throws Exception
    {
        byte[] body = new byte[0];
        ArrayList<FunctionBean.InputBean> arrayList = functionBean.getInputs();
        // The list order of the configured inputs sets the byte layout of the body. A missing
        // parameter falls back to the configured default.
        for (int i = 0; i < arrayList.size(); i++)//根据每个字段配置进行转换
        {
            FunctionBean.InputBean inputBean = arrayList.get(i);
            int length = inputBean.getLength();//字段长度（写数据时主要用到）
            String type = inputBean.getType();//数据类型
            String jsonName = inputBean.getJsonName();//字段 JSON KEY
            String value = mParam.get(jsonName);//参数中有相应的值就取出来
            if (value == null)//否则取配置中的默认值
            {
                value = inputBean.getDefaultValue();
            }
            if (i > 0)
            {
                body = ArrayUtil.addArray(body, packParamValue(type, value, length));
            }
            else
            {
                body = packParamValue(type, value, length);
            }
        }
        return body;
    }


    /**
     * 将数据解析为字节
     *
     * @param type   数据类型
     * @param value  数据值
     * @param length 字段长度
     * @return 包含数据类型相应字节数组
     */
    private byte[] packParamValue(String type, String value, int length)
    {
        // A single zero byte is returned for "stock" and for any type name not handled below.
        byte[] body = new byte[1];
        if (type.equals("int"))
        {
            body = ByteUtil.intToBytes(Integer.parseInt(value));
        }
        else if (type.equals("short"))
        {
            body = ByteUtil.shortToBytes(Short.parseShort(value));
        }
        else if (type.equals("long"))
        {
            body = ByteUtil.longToBytes(Long.parseLong(value));
        }
        else if (type.equals("float"))
        {
            body = ByteUtil.floatToBytes(Float.parseFloat(value));
        }
        else if (type.equals("double"))
        {
            body = ByteUtil.doubleToBytes(Double.parseDouble(value));
        }
        else if (type.equals("byte"))
        {
            body = new byte[length];
            body[0] = (byte) Integer.parseInt(value);
        }
        else if (type.equals("char"))
        {
            // The value's bytes are copied into a zeroed array of the configured length. Example:
            // "600" with length 8 gives '6', '0', '0' and then five zero bytes.
            body = new byte[length];
            System.arraycopy(value.getBytes(), 0, body, 0, value.getBytes().length);
        }
        else if (type.equals("bool"))
        {
            // Only the first byte carries the flag (1 or 0); the rest of the length stays zero.
            body = new byte[length];
            if (Boolean.parseBoolean(value))
            {
                body[0] = 1;
            }
            else
            {
                body[0] = 0;
            }
        }
        else if (type.equals("type"))
        {
            body = new byte[length];
            // Builds a bitmap. Each colon-separated number n sets bit (7 - n % 8) of byte n / 8,
            // most significant bit first. Example: "0:9" sets 0x80 in byte 0 and 0x40 in byte 1.
            String[] values = value.split(":");
            for (int i = 0; i < values.length; i++)
            {
                int intValue = Integer.parseInt(values[i]);
                int index = intValue / 8;
                body[index] = (byte) (1 << 7 - intValue % 8 | body[index]);
            }
        }
        else if (type.equals("field"))
        {
            body = new byte[length];
            String[] values = value.split(":");
            for (int i = 0; i < values.length; i++)
            {
                // Same bitmap as "type", but the numbers count from 1. Example: "1:9" becomes 0
                // and 8, setting 0x80 in byte 0 and 0x80 in byte 1.
                int intValue = Integer.parseInt(values[i]) - 1;
                int index = intValue / 8;
                body[index] = (byte) (1 << 7 - intValue % 8 | body[index]);
            }
        }
        else if (type.equals("stocks"))
        {
            body = new byte[length];
            // Each "|"-separated stock has its colons removed and is zero-padded to length, so n
            // stocks give n times length bytes. Example: "SH:600000|SZ:000001" with length 8 gives
            // "SH600000" then "SZ000001".
            String[] values = value.split("\\|");
            for (int i = 0; i < values.length; i++)
            {
                String str = values[i].replace(":", "");
                if (i > 0)
                {
                    byte[] tempBody = new byte[length];
                    System.arraycopy(str.getBytes(), 0, tempBody, 0, str.getBytes().length);
                    body = ArrayUtil.addArray(body, tempBody);
                }
                else
                {
                    body = new byte[length];
                    System.arraycopy(str.getBytes(), 0, body, 0, str.getBytes().length);
                }
            }
        }
        else if (!type.equals("stock")) // "stock" 类型不做转换，返回默认的单字节数组
        {
            // "day", "week" and "month" map to 1, 2 and 3, encoded by intToBytes. Any other value
            // leaves a zero-filled array of the configured length.
            if (type.equals("kline"))
            {
                body = new byte[length];
                if (value.equals("day"))
                {
                    body = ByteUtil.intToBytes(1);
                }
                else if (value.equals("week"))
                {
                    body = ByteUtil.intToBytes(2);
                }
                else if (value.equals("month"))
                {
                    body = ByteUtil.intToBytes(3);
                }
            }
            else if (type.equals("count"))
            {
                // "count" is encoded the same way as "int".
                body = ByteUtil.intToBytes(Integer.parseInt(value));
            }
        }
        return body;
    }

}
