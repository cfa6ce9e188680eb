/*
 * Robolectric tests for the data models. They cover InvProductContainer's filename parsing and the
 * round trip of its detail file, a write that fails, and Java serialization of a GoogleAddress
 * with nested inner-class objects. They also check how VoucherGenerator maps codes, including the
 * fallback.
 */
package com.example.bbc.dataModels;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataModelsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void containerFilenameSplitsFromTheEndAndIsMadeBack() {
        // The title keeps its own underscore, so the name is split from the end: the last field is
        // the status and the one before it is the date.
        InvProductContainer container = new InvProductContainer("Shelf_A_17-12-2026_0");
        assertEquals("Shelf_A", container.title);
        assertEquals("17-12-2026", container.date);
        assertEquals(InvProductContainer.Status.NOT_EXPORTED, container.status);
        assertEquals("Shelf_A_17-12-2026_0", container.getFilename());
        // A final field of 1 reads as EXPORTED, and 0 reads as NOT_EXPORTED.
        assertEquals(InvProductContainer.Status.EXPORTED, new InvProductContainer("B_01-02-2026_1").status);
    }

    @Test
    public void detailsAreWrittenAndReadBackInOrder() throws Exception {
        File file = new File(folder.getRoot(), "Shelf_17-12-2026_0");
        // The rows are written to the file and read back by folder and filename, which checks
        // their order, their quantities and that the 0 flag reads as not valid.
        InvProductContainer.writeDetails(List.of(new InvProductContainerDetail("8001,3,1"), new InvProductContainerDetail("8002,12,0")), file);

        List<InvProductContainerDetail> details = InvProductContainer.readDetails(folder.getRoot(), file.getName());
        assertEquals(2, details.size());
        assertEquals("8001", details.get(0).Barcode);
        assertEquals(3, details.get(0).Quantity);
        assertEquals(true, details.get(0).IsValid);
        assertEquals("8002", details.get(1).Barcode);
        assertEquals(12, details.get(1).Quantity);
        assertEquals(false, details.get(1).IsValid);
    }

    /**
     * Passes only if writeDetails lets the write failure escape as an IOException.
     */
    @Test(expected = IOException.class)
    public void aWriteThatCannotBeFlushedFails() throws Exception {
        // /dev/full takes the open but refuses every write, as a full storage does.
        InvProductContainer.writeDetails(List.of(new InvProductContainerDetail("8001,3,1")), new File("/dev/full"));
    }

    @Test
    public void addressWithGeometryAndComponentsSerializes() throws Exception {
        GoogleAddress address = new GoogleAddress();
        // The nested objects are inner classes built through the address instance, so this checks
        // that the whole object graph, including each object's link to the address, serializes.
        address.geometry = address.new Geometry();
        address.geometry.location = address.new Coordinates();
        address.geometry.location.lat = 41.1;
        address.geometry.viewport = address.new Points();
        address.address_components = new GoogleAddress.Address_Component[]{address.new Address_Component()};
        address.address_components[0].long_name = "Porto";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(address);
        GoogleAddress copy = (GoogleAddress) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // A delta of 0 demands the exact value back.
        assertEquals(41.1, copy.geometry.location.lat, 0);
        assertEquals("Porto", copy.address_components[0].long_name);
    }

    @Test
    public void voucherGeneratorCodesFallBack() {
        VoucherGenerator generator = new VoucherGenerator();
        // Codes 0 and 2 map to VDV and DSC; code 9 falls back to GFT and FIN.
        generator.Category = 0;
        generator.VoucherType = 2;
        assertEquals(VoucherGenerator.VoucherCategoryEnum.VDV, generator.getCategoryCode());
        assertEquals(VoucherGenerator.VoucherTypeEnum.DSC, generator.getVoucherType());
        generator.Category = 9;
        generator.VoucherType = 9;
        assertEquals(VoucherGenerator.VoucherCategoryEnum.GFT, generator.getCategoryCode());
        assertEquals(VoucherGenerator.VoucherTypeEnum.FIN, generator.getVoucherType());
    }
}
