/*
 * Builds the outgoing packet for a request, taking the socket type from requestBean itself. It
 * groups types as PacketHandlerFactory does: A, BF and HK share QuotationRequestPacket, and only
 * T_TRADE and TK_SOCKET packets also receive the ConnectManager.
 */
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.network.packet.COrderRequestPacket;
import com.android.thinkive.framework.network.packet.IPacket;
import com.android.thinkive.framework.network.packet.InfoRequestPacket;
import com.android.thinkive.framework.network.packet.QuotationRequestPacket;
import com.android.thinkive.framework.network.packet.RequestPacket;
import com.android.thinkive.framework.network.packet.TKSocketRequestPacket;
import com.android.thinkive.framework.network.packet.TTradeRequestPacket;
import com.android.thinkive.framework.network.packet.TradeRequestPacket;

public class RequestPacketFactory {
	
	public static IPacket createRequestPacket(ConnectManager connectManager, SocketRequestBean requestBean){
		// Typed as RequestPacket but returned as IPacket. An unlisted or null socket type returns
		// null, and a null requestBean throws before any choice is made.
		RequestPacket packet = null;
		SocketType socketType = requestBean.getSocketType();
		if(socketType == SocketType.A
				|| socketType == SocketType.BF
				|| socketType == SocketType.HK){
			packet = new QuotationRequestPacket(requestBean);
		} else if(socketType == SocketType.INFO){
			packet = new InfoRequestPacket(requestBean);
		}else if(socketType == SocketType.TRADE){
			packet = new TradeRequestPacket(requestBean);
		}else if(socketType == SocketType.C_ORDER){
			packet = new COrderRequestPacket(requestBean);
		}else if(socketType == SocketType.T_TRADE){
			packet = new TTradeRequestPacket(connectManager, requestBean);
		}else if(socketType == SocketType.TK_SOCKET){
			packet = new TKSocketRequestPacket(connectManager, requestBean);
		}
		return packet;
	}

}
