/*
 * Models a stock diagnosis as a tree of plain beans: DiagInfo holds article counts, an effect
 * summary with a list of MediaHotInfo entries, and a Sort block of rankings (Base with its Info
 * sub-scores, SortEffect, Fund, Organization, Technique) plus report data (NewReport with FiveYear
 * and SixMonth). Every nested type is a non-static inner class, so each instance holds a hidden
 * reference to an enclosing DiagInfo and must be created through one. All fields start at Java
 * defaults, so an unset int or double reads as 0 and an unset object as null, and callers cannot
 * tell a missing value from zero.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;
import java.util.List;

public class DiagInfo implements Serializable {

    /**
     * The three top-level parts are independent objects, each null until set; code reading a
     * nested value such as getSort().getBase().getInfo() must check each level.
     */
    private ArticleCount articleCount;
    /**
     * Of type Effect, with days, a total and a MediaHotInfo list; Sort has its own effect field of
     * type SortEffect, so the two getEffect methods return different classes.
     */
    private Effect effect;
    /**
     * Null when not set, and every object field inside Sort can also be null on its own.
     */
    private Sort sort;

    public ArticleCount getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(ArticleCount articleCount) {
        this.articleCount = articleCount;
    }

    public Effect getEffect() {
        return effect;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }


    /**
     * Must be created as diag.new ArticleCount(); Java serialization also writes the hidden outer
     * reference, which works because DiagInfo is itself Serializable, and it pulls the whole
     * enclosing DiagInfo into the stream.
     */
    public class ArticleCount implements Serializable {

        /**
         * Both counts are plain ints, so a count absent from the data stays 0.
         */
        private int fiveYear;
        private int sixMonth;

        public int getFiveYear() {
            return fiveYear;
        }

        public void setFiveYear(int fiveYear) {
            this.fiveYear = fiveYear;
        }

        public int getSixMonth() {
            return sixMonth;
        }

        public void setSixMonth(int sixMonth) {
            this.sixMonth = sixMonth;
        }
    }

    /**
     * Effect summary for the top level, distinct from Sort's SortEffect ranking; its array holds
     * MediaHotInfo entries that also need an enclosing DiagInfo.
     */
    public class Effect implements Serializable {

        /**
         * days is an int and totalEffect a double, so they read as 0 and 0.0 when absent.
         */
        private int days;
        private double totalEffect;
        /**
         * Null until set; the getter returns the stored list itself, so changes made through it
         * alter this object.
         */
        private List<MediaHotInfo> array;

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public double getTotalEffect() {
            return totalEffect;
        }

        public void setTotalEffect(double totalEffect) {
            this.totalEffect = totalEffect;
        }

        public List<MediaHotInfo> getArray() {
            return array;
        }

        public void setArray(List<MediaHotInfo> array) {
            this.array = array;
        }

    }

    /**
     * One entry of Effect.array: a count, an effect value and a start and end, all numeric; start
     * and end are stored as given, with no ordering between them enforced.
     */
    public class MediaHotInfo implements Serializable {

        private int count;
        private double effect;
        private double start;
        private double end;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getEffect() {
            return effect;
        }

        public void setEffect(double effect) {
            this.effect = effect;
        }

        public double getStart() {
            return start;
        }

        public void setStart(double start) {
            this.start = start;
        }

        public double getEnd() {
            return end;
        }

        public void setEnd(double end) {
            this.end = end;
        }
    }

    /**
     * Ranking block: the industry name and the two population sizes, then one object per ranking
     * dimension and the report data; the five ranking objects all carry rank, rankings, score and
     * star.
     */
    public class Sort implements Serializable {

        private String category;    //所属行业
        private int countAll;       //全市场总数
        private int countCategory;  //行业公司总数
        private Base base;      //基本面排名
        private SortEffect effect;  //效果排名
        private Fund fund;          //资金排名
        /**
         * Organization has the same four ranking fields as the others and, like SortEffect, no
         * extra value.
         */
        private Organization organization;
        private Technique technique;    //技术面排名
        /**
         * Typed NewReport, whose own nested blocks are also inner classes of DiagInfo, not of Sort
         * or NewReport.
         */
        private NewReport report;   //研报数据

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public Base getBase() {
            return base;
        }

        public void setBase(Base base) {
            this.base = base;
        }

        public SortEffect getEffect() {
            return effect;
        }

        public void setEffect(SortEffect effect) {
            this.effect = effect;
        }

        public Fund getFund() {
            return fund;
        }

        public void setFund(Fund fund) {
            this.fund = fund;
        }

        public Organization getOrganization() {
            return organization;
        }

        public void setOrganization(Organization organization) {
            this.organization = organization;
        }

        public Technique getTechnique() {
            return technique;
        }

        public void setTechnique(Technique technique) {
            this.technique = technique;
        }

        public int getCountAll() {
            return countAll;
        }

        public void setCountAll(int countAll) {
            this.countAll = countAll;
        }

        public int getCountCategory() {
            return countCategory;
        }

        public void setCountCategory(int countCategory) {
            this.countCategory = countCategory;
        }

        public NewReport getReport() {
            return report;
        }

        public void setReport(NewReport report) {
            this.report = report;
        }

    }

    /**
     * Fundamental ranking; the only ranking type carrying a nested Info of per-aspect integer
     * scores, besides the shared rank, rankings, score and star.
     */
    public class Base implements Serializable {

        private Info info;
        private int rank;
        private int rankings;
        /**
         * score is a double and star an int, so a fractional score and its star count are kept
         * separately and neither is derived from the other here.
         */
        private double score;
        private int star;

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

    /**
     * Six integer sub-scores for Base; being ints, each reads as 0 when not set.
     */
    public class Info implements Serializable {

        private int debt;
        private int profit;
        private int quality;
        private int safe;
        private int size;
        private int speed;

        public int getDebt() {
            return debt;
        }

        public void setDebt(int debt) {
            this.debt = debt;
        }

        public int getProfit() {
            return profit;
        }

        public void setProfit(int profit) {
            this.profit = profit;
        }

        public int getQuality() {
            return quality;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public int getSafe() {
            return safe;
        }

        public void setSafe(int safe) {
            this.safe = safe;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }
    }

    /**
     * Effect ranking under Sort; same four fields as Organization, and not to be confused with the
     * top-level Effect type.
     */
    public class SortEffect implements Serializable {

        private int rank;
        private int rankings;
        private double score;
        private int star;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

    /**
     * Fund ranking: the four shared fields plus a double extra, the same shape as Technique,
     * though the two are separate types and not interchangeable.
     */
    public class Fund implements Serializable {

        private int rank;
        private int rankings;
        private double score;
        private int star;
        private double extra;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public double getExtra() {
            return extra;
        }

        public void setExtra(double extra) {
            this.extra = extra;
        }
    }

    /**
     * Organization ranking, with only the four shared ranking fields.
     */
    public class Organization implements Serializable {

        private int rank;
        private int rankings;
        private double score;
        private int star;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

    /**
     * Technique ranking with the same fields as Fund; code that handles both must do so
     * separately, because their only common supertypes are Object and Serializable.
     */
    public class Technique implements Serializable {

        private int rank;
        private int rankings;
        private double score;
        private int star;
        private double extra;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public double getExtra() {
            return extra;
        }

        public void setExtra(double extra) {
            this.extra = extra;
        }
    }

    /**
     * Report data: five-year and six-month blocks of string values, three float prices and an int
     * analysis total.
     */
    public class NewReport implements Serializable {

        private FiveYear fiveYear;
        private SixMonth sixMonth;
        /**
         * Prices are float, unlike the doubles used for scores, so they keep only about seven
         * significant decimal digits; for example 12345678.9 is held as 12345679.
         */
        private float maxHighPrice;
        private float mubiaojia;
        private float priceLow;
        /**
         * Plain int, so a missing total reads as 0, the same as a true zero.
         */
        private int totalAnalysisCount;

        public FiveYear getFiveYear() {
            return fiveYear;
        }

        public void setFiveYear(FiveYear fiveYear) {
            this.fiveYear = fiveYear;
        }

        public SixMonth getSixMonth() {
            return sixMonth;
        }

        public void setSixMonth(SixMonth sixMonth) {
            this.sixMonth = sixMonth;
        }

        public float getMaxHighPrice() {
            return maxHighPrice;
        }

        public void setMaxHighPrice(float maxHighPrice) {
            this.maxHighPrice = maxHighPrice;
        }

        public float getMubiaojia() {
            return mubiaojia;
        }

        public void setMubiaojia(float mubiaojia) {
            this.mubiaojia = mubiaojia;
        }

        public float getPriceLow() {
            return priceLow;
        }

        public void setPriceLow(float priceLow) {
            this.priceLow = priceLow;
        }

        public int getTotalAnalysisCount() {
            return totalAnalysisCount;
        }

        public void setTotalAnalysisCount(int totalAnalysisCount) {
            this.totalAnalysisCount = totalAnalysisCount;
        }


    }

    /**
     * Five-year block; its four fields are Strings, so any numeric use needs parsing by the
     * caller, and a null must be handled.
     */
    public class FiveYear implements Serializable {

        private String chiyou;
        private String maiRu;
        private String maichu;
        private String recommd;

        public String getRecommd() {
            return recommd;
        }

        public void setRecommd(String recommd) {
            this.recommd = recommd;
        }

        public String getMaiRu() {
            return maiRu;
        }

        public void setMaiRu(String maiRu) {
            this.maiRu = maiRu;
        }

        public String getChiyou() {
            return chiyou;
        }

        public void setChiyou(String chiyou) {
            this.chiyou = chiyou;
        }

        public String getMaichu() {
            return maichu;
        }

        public void setMaichu(String maichu) {
            this.maichu = maichu;
        }
    }

    /**
     * Same four String fields as FiveYear but a separate type, so a method taking one cannot
     * accept the other.
     */
    public class SixMonth implements Serializable {

        private String chiyou;
        private String maiRu;
        private String maichu;
        private String recommd;

        public String getRecommd() {
            return recommd;
        }

        public void setRecommd(String recommd) {
            this.recommd = recommd;
        }

        public String getMaiRu() {
            return maiRu;
        }

        public void setMaiRu(String maiRu) {
            this.maiRu = maiRu;
        }

        public String getChiyou() {
            return chiyou;
        }

        public void setChiyou(String chiyou) {
            this.chiyou = chiyou;
        }

        public String getMaichu() {
            return maichu;
        }

        public void setMaichu(String maichu) {
            this.maichu = maichu;
        }
    }
}
