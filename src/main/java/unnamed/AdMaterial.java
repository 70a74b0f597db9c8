/*
 * Holds one material's content, id, name and type as set through the setters; getText returns the
 * stored content unchanged, so for video and image materials it yields the address rather than
 * copy text.
 */
package unnamed;

/**
 * 流星盘广告的一个素材：文字素材为文案，视频与图片素材为地址
 */
public class AdMaterial {
    private String material;
    private String materialId;
    private String materialName;
    private int materialType;

    public void setMaterial(String material) { this.material = material; }
    public void setMaterialId(String materialId) { this.materialId = materialId; }
    public void setMaterialName(String materialName) { this.materialName = materialName; }
    public void setMaterialType(int materialType) { this.materialType = materialType; }

    public String getText() { return material; }
    public String getId() { return materialId; }
    public String getName() { return materialName; }
}
