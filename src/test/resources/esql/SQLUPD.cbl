       IDENTIFICATION DIVISION.
       PROGRAM-ID. SQLUPD.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
           EXEC SQL INCLUDE 'SQLCA.cpy' END-EXEC.
       01  DB-USER        PIC X(20).
       01  DB-PASS        PIC X(20).
       01  DB-NAME        PIC X(30).
       01  ITEM-ID        PIC S9(4).
       01  ITEM-NAME      PIC X(10).
       01  ITEM-QTY       PIC S9(4).
       01  ROW-COUNT      PIC S9(4).
       PROCEDURE DIVISION.
       MAIN-PARA.
           ACCEPT DB-USER.
           ACCEPT DB-PASS.
           ACCEPT DB-NAME.
           EXEC SQL
               CONNECT :DB-USER IDENTIFIED BY :DB-PASS USING :DB-NAME
           END-EXEC.
           EXEC SQL
               DECLARE C2 CURSOR FOR
               SELECT ID, NAME, QTY FROM ESQL_UPD_ITEMS FOR UPDATE
           END-EXEC.
           EXEC SQL OPEN C2 END-EXEC.
           PERFORM UNTIL SQLCODE NOT = 0
               EXEC SQL
                   FETCH C2 INTO :ITEM-ID, :ITEM-NAME, :ITEM-QTY
               END-EXEC
               IF SQLCODE = 0
                   COMPUTE ITEM-QTY = ITEM-QTY * 2 + ITEM-ID
                   EXEC SQL
                       UPDATE ESQL_UPD_ITEMS
                          SET QTY = :ITEM-QTY, NAME = NULL
                        WHERE CURRENT OF C2
                   END-EXEC
                   DISPLAY "UPDATE=" SQLCODE
               END-IF
           END-PERFORM.
           EXEC SQL CLOSE C2 END-EXEC.
           EXEC SQL COMMIT END-EXEC.
           EXEC SQL
               SELECT COUNT(*), SUM(QTY) INTO :ROW-COUNT, :ITEM-QTY
                 FROM ESQL_UPD_ITEMS WHERE NAME IS NULL
           END-EXEC.
           DISPLAY "NULL-ROWS=" ROW-COUNT " SUM=" ITEM-QTY.
           STOP RUN.
