       IDENTIFICATION DIVISION.
       PROGRAM-ID. RUL.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
           EXEC SQL INCLUDE 'SQLCA.cpy' END-EXEC.
           COPY "PLAIN.cpy".
           COPY "HOSTS.cpy".
       01  W-NAME         PIC X(10).
       PROCEDURE DIVISION.
       MAIN-PARA.
           EXEC SQL
               SELECT NAME INTO :W-NAME FROM T
                WHERE CODE = :H-CODE:H-IND
           END-EXEC.
           STOP RUN.
