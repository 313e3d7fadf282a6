/*
 * Serializable holder for market breadth counts. The counts are split into ten rising and ten
 * falling buckets, held by the nested Up and Down objects.
 */
package com.cyvoza.strongstock.quotations.bean

import java.io.Serializable

class MarketInfo : Serializable {

    /**
     * up : {"up1":15,"up2":17,"up3":14,"up4":0,"up5":0,"up6":1,"up7":1,"up8":1,"up9":0,"up10":2525}
     * down : {"down1":1518,"down2":1047,"down3":617,"down4":404,"down5":263,"down6":171,"down7":97,"down8":62,"down9":21,"down10":0}
     */

    var up: Up? = null
    /**
     * Both up and down stay null until a parser or caller sets them, so readers must null-check
     * before touching any bucket.
     */
    var down: Down? = null

    /**
     * Up and Down are inner classes, so each instance keeps a reference to its enclosing
     * MarketInfo and can only be created through one. Java serialization of an Up or Down
     * therefore also writes that MarketInfo.
     */
    inner class Up : Serializable {
//        涨情况1: <0
        var up1: Int = 0
//        涨情况2: 0~0.5
        var up2: Int = 0
//        涨情况3: 0.5~1
        var up3: Int = 0
//        涨情况4: 1~2
        var up4: Int = 0
//        涨情况5: 2~3
        var up5: Int = 0
//        涨情况6: 3~4
        var up6: Int = 0
//        涨情况7: 4~5
        var up7: Int = 0
//        涨情况8: 5~6
        var up8: Int = 0
//        涨情况9: 6~7
        var up9: Int = 0
//        涨情况10: 7~8
        var up10: Int = 0
    }

    inner class Down : Serializable {
        //跌情况1:-0.5~0
        var down1: Int = 0
        //跌情况2: -1~-0.5
        var down2: Int = 0
        //跌情况3: -2~-1
        var down3: Int = 0
        //跌情况4: -3~-2
        var down4: Int = 0
        //跌情况5: -4~-3
        var down5: Int = 0
        //跌情况6: -5~-4
        var down6: Int = 0
        //跌情况7: -6~-5
        var down7: Int = 0
        //跌情况8: -7~-6
        var down8: Int = 0
        //跌情况9: -8~-7
        var down9: Int = 0
        //跌情况10: <-8
        var down10: Int = 0
    }
}
