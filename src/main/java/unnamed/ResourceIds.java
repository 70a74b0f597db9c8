package unnamed;

/** Resource identifiers. */
public final class ResourceIds {

    /**
     * Each name spells its value in hexadecimal, e.g. 0x7F0A0048 = 2131361864, so keep name and
     * value in step when editing either. Values must match the ids in the app's generated resource
     * table, or lookups find another resource or none.
     */
    public static final int ID_7F0A0048 = 2131361864;

    public static final int ID_7F0A004C = 2131361868;

    public static final int ID_7F0A004D = 2131361869;
    public static final int ID_7F0A004F = 2131361871;
    public static final int ID_7F0A0050 = 2131361872;
    public static final int ID_7F0A0051 = 2131361873;
    public static final int ID_7F0A0052 = 2131361874;
    public static final int ID_7F0A0053 = 2131361875;
    public static final int ID_7F0A0056 = 2131361878;
    public static final int ID_7F0A0057 = 2131361879;
    public static final int ID_7F0A0060 = 2131361888;
    public static final int ID_7F0A0061 = 2131361889;
    public static final int ID_7F0A0062 = 2131361890;
    public static final int ID_7F0A0063 = 2131361891;
    public static final int ID_7F0A0064 = 2131361892;
    public static final int ID_7F0A0065 = 2131361893;
    public static final int ID_7F0A0066 = 2131361894;
    public static final int ID_7F0A0073 = 2131361907;
    public static final int ID_7F0A0074 = 2131361908;
    public static final int ID_7F0A0075 = 2131361909;
    public static final int ID_7F0A007C = 2131361916;
    public static final int ID_7F0A007D = 2131361917;
    public static final int ID_7F0A0084 = 2131361924;
    public static final int ID_7F0A0085 = 2131361925;
    public static final int ID_7F0A0086 = 2131361926;
    public static final int ID_7F0A0087 = 2131361927;
    public static final int ID_7F0A0088 = 2131361928;
    public static final int ID_7F0A0089 = 2131361929;
    public static final int ID_7F0A008A = 2131361930;
    public static final int ID_7F0A00A0 = 2131361952;

    public static final int ID_7F0A00A2 = 2131361954;
    public static final int ID_7F0A00A3 = 2131361955;
    public static final int ID_7F0A00A5 = 2131361957;
    public static final int ID_7F0A00AA = 2131361962;
    public static final int ID_7F0A00B3 = 2131361971;
    public static final int ID_7F0A00B5 = 2131361973;
    public static final int ID_7F0A00B6 = 2131361974;
    public static final int ID_7F0A00C3 = 2131361987;
    public static final int ID_7F0A00C4 = 2131361988;
    public static final int ID_7F0A010A = 2131362058;
    public static final int ID_7F0A010B = 2131362059;
    public static final int ID_7F0A010C = 2131362060;
    public static final int ID_7F0A010D = 2131362061;
    public static final int ID_7F0A010F = 2131362063;
    public static final int ID_7F0A0110 = 2131362064;
    public static final int ID_7F0A0112 = 2131362066;
    public static final int ID_7F0A011C = 2131362076;
    public static final int ID_7F0A011D = 2131362077;
    public static final int ID_7F0A011F = 2131362079;
    public static final int ID_7F0A0121 = 2131362081;
    public static final int ID_7F0A0124 = 2131362084;

    public static final int ID_7F0A0133 = 2131362099;
    public static final int ID_7F0A0135 = 2131362101;
    public static final int ID_7F0A013C = 2131362108;
    public static final int ID_7F0A0140 = 2131362112;
    public static final int ID_7F0A0141 = 2131362113;
    public static final int ID_7F0A0142 = 2131362114;
    public static final int ID_7F0A0143 = 2131362115;
    public static final int ID_7F0A0145 = 2131362117;
    public static final int ID_7F0A014D = 2131362125;
    public static final int ID_7F0A0153 = 2131362131;
    public static final int ID_7F0A0156 = 2131362134;
    public static final int ID_7F0A0157 = 2131362135;
    public static final int ID_7F0A0159 = 2131362137;
    public static final int ID_7F0A0160 = 2131362144;
    public static final int ID_7F0A0163 = 2131362147;
    public static final int ID_7F0A0165 = 2131362149;
    public static final int ID_7F0A0167 = 2131362151;
    public static final int ID_7F0A016A = 2131362154;
    public static final int ID_7F0A016D = 2131362157;
    public static final int ID_7F0A016E = 2131362158;
    public static final int ID_7F0A016F = 2131362159;
    public static final int ID_7F0A0170 = 2131362160;
    public static final int ID_7F0A0171 = 2131362161;
    public static final int ID_7F0A0172 = 2131362162;
    public static final int ID_7F0A0174 = 2131362164;
    public static final int ID_7F0A0177 = 2131362167;
    public static final int ID_7F0A0178 = 2131362168;
    public static final int ID_7F0A0179 = 2131362169;
    public static final int ID_7F0A017A = 2131362170;
    public static final int ID_7F0A017B = 2131362171;
    public static final int ID_7F0A017C = 2131362172;
    public static final int ID_7F0A017D = 2131362173;
    public static final int ID_7F0A0181 = 2131362177;
    public static final int ID_7F0A0182 = 2131362178;
    public static final int ID_7F0A0183 = 2131362179;
    public static final int ID_7F0A0184 = 2131362180;
    public static final int ID_7F0A0187 = 2131362183;
    public static final int ID_7F0A0189 = 2131362185;
    public static final int ID_7F0A01A8 = 2131362216;
    public static final int ID_7F0A01AA = 2131362218;
    public static final int ID_7F0A01AB = 2131362219;
    public static final int ID_7F0A01AE = 2131362222;
    public static final int ID_7F0A01AF = 2131362223;
    public static final int ID_7F0A01B0 = 2131362224;
    public static final int ID_7F0A01B1 = 2131362225;
    public static final int ID_7F0A01B2 = 2131362226;
    public static final int ID_7F0A01B3 = 2131362227;
    public static final int ID_7F0A01B4 = 2131362228;
    public static final int ID_7F0A01B7 = 2131362231;
    public static final int ID_7F0A01B8 = 2131362232;
    public static final int ID_7F0A01B9 = 2131362233;
    public static final int ID_7F0A01BB = 2131362235;
    public static final int ID_7F0A01C2 = 2131362242;

    public static final int ID_7F0A01C5 = 2131362245;
    public static final int ID_7F0A01C6 = 2131362246;
    public static final int ID_7F0A01C7 = 2131362247;
    public static final int ID_7F0A01C9 = 2131362249;
    public static final int ID_7F0A01CA = 2131362250;
    public static final int ID_7F0A01CB = 2131362251;
    public static final int ID_7F0A01CD = 2131362253;
    public static final int ID_7F0A01DB = 2131362267;
    public static final int ID_7F0A01E6 = 2131362278;
    public static final int ID_7F0A01E9 = 2131362281;
    public static final int ID_7F0A01EA = 2131362282;
    public static final int ID_7F0A01EB = 2131362283;
    public static final int ID_7F0A01EC = 2131362284;
    public static final int ID_7F0A01ED = 2131362285;
    public static final int ID_7F0A01EE = 2131362286;
    public static final int ID_7F0A01EF = 2131362287;
    public static final int ID_7F0A01F0 = 2131362288;
    public static final int ID_7F0A01F1 = 2131362289;
    public static final int ID_7F0A01F2 = 2131362290;
    public static final int ID_7F0A01F3 = 2131362291;
    public static final int ID_7F0A01F4 = 2131362292;
    public static final int ID_7F0A01FF = 2131362303;
    public static final int ID_7F0A0200 = 2131362304;

    public static final int ID_7F0A0201 = 2131362305;
    public static final int ID_7F0A0202 = 2131362306;
    public static final int ID_7F0A0205 = 2131362309;
    public static final int ID_7F0A0206 = 2131362310;
    public static final int ID_7F0A020A = 2131362314;
    public static final int ID_7F0A023E = 2131362366;
    public static final int ID_7F0A0243 = 2131362371;

    public static final int ID_7F0A0262 = 2131362402;
    public static final int ID_7F0A0263 = 2131362403;
    public static final int ID_7F0A0268 = 2131362408;
    public static final int ID_7F0A026E = 2131362414;

    public static final int ID_7F0A026F = 2131362415;
    public static final int ID_7F0A027D = 2131362429;
    public static final int ID_7F0A028E = 2131362446;
    public static final int ID_7F0A0290 = 2131362448;
    public static final int ID_7F0A02A0 = 2131362464;
    public static final int ID_7F0A02A1 = 2131362465;

    public static final int ID_7F0A02A2 = 2131362466;
    public static final int ID_7F0A02A3 = 2131362467;
    public static final int ID_7F0A02A4 = 2131362468;
    public static final int ID_7F0A02A5 = 2131362469;
    public static final int ID_7F0A02A6 = 2131362470;
    public static final int ID_7F0A02A7 = 2131362471;
    public static final int ID_7F0A02A8 = 2131362472;
    public static final int ID_7F0A02A9 = 2131362473;
    public static final int ID_7F0A02AA = 2131362474;
    public static final int ID_7F0A02AB = 2131362475;
    public static final int ID_7F0A02AC = 2131362476;
    public static final int ID_7F0A02AD = 2131362477;
    public static final int ID_7F0A02AE = 2131362478;
    public static final int ID_7F0A02AF = 2131362479;
    public static final int ID_7F0A02B0 = 2131362480;
    public static final int ID_7F0A02B1 = 2131362481;
    public static final int ID_7F0A02BC = 2131362492;
    public static final int ID_7F0A02BE = 2131362494;
    public static final int ID_7F0A02BF = 2131362495;
    public static final int ID_7F0A02C0 = 2131362496;
    public static final int ID_7F0A02C7 = 2131362503;
    public static final int ID_7F0A02C8 = 2131362504;
}
